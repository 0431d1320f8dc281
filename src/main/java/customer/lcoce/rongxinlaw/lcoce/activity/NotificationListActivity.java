/*
 * Loads notices from the Customer/getNotice request and shows them in a pull-to-refresh list, with
 * the last array entry shown first. onCreate binds the views, builds the list and adapter in
 * initView, then calls initData once. A pull refresh calls initData again with a callback that
 * stops the refresh indicator. Each successful response replaces mData and passes the new array to
 * MyAdapter, which reads it back to front and shows a date label only where the day changes; an
 * empty response shows the noDataPage view instead.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import customer.lcoce.rongxinlaw.lcoce.Interface.IDoSomething;
import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;
import customer.lcoce.rongxinlaw.lcoce.view.XListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationListActivity extends BaseActivity {

    @BindView(R.id.head_view_left_img)
    ImageView headViewLeftImg;
    @BindView(R.id.head_view_title_text)
    TextView headViewTitleText;
    @BindView(R.id.head_view_root)
    LinearLayout headViewRoot;
    @BindView(R.id.titleShadow)
    View titleShadow;
    Activity mContext;
    @BindView(R.id.list_view)
    XListView listView;
    @BindView(R.id.activity_notifications)
    RelativeLayout activityNotifications;
    @BindView(R.id.noDataPage)
    View noDataPage;
    private LayoutInflater inflater;

    /**
     * Replaced, not appended to, by each successful response, so the adapter must be handed the
     * new reference through setmData.
     */
    JSONArray mData = new JSONArray();
    MyAdapter myAdapter;
    boolean hasMore=true;
    int startPage;
    long count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);
        ButterKnife.bind(this);
        mContext = this;
        initView();
        initData(null);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the screen returns to the foreground, not only on creation, setting the
        // stored isExistUnreadMsg flag to false.
        Utils.savePreference(this, "isExistUnreadMsg", false);
    }

    private void initView() {
        headViewTitleText.setText("系统消息");
        headViewLeftImg.setImageDrawable(getResources().getDrawable(R.drawable.back3x));
        headViewLeftImg.setVisibility(View.VISIBLE);
        // API 21 and up draws the header shadow through elevation (Utils.dip2px of 3); older
        // versions have no elevation, so the separate titleShadow view is made visible instead.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            headViewRoot.setElevation(Utils.dip2px(mContext, 3));
        } else {
            titleShadow.setVisibility(View.VISIBLE);
        }

        inflater = getLayoutInflater();
        listView.setPullRefreshEnable(true);
        // Only pull-down refresh is enabled; loading from the bottom is switched off.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // initData calls this after success, failure and error alike, so the indicator is
                // stopped and the toast shown whatever the outcome.
                initData(new IDoSomething() {
                    @Override
                    public void doSomething(Object object) {
                        listView.stopRefresh();
                        Toast.makeText(mContext,"刷新完成",Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void onLoadMore() {
            }
        });

        // The adapter starts with the empty initial array, so the list has no rows until the first
        // response arrives.
        myAdapter = new MyAdapter(mData,this);
        listView.setAdapter(myAdapter);
    }

    /**
     * iDoSomething may be null, as from onCreate; when given, each of the three callbacks calls it
     * after handling the response.
     */
    private void initData(final IDoSomething iDoSomething) {
        Map<String, String> map = new HashMap<>();
        // start is always 0, so every call reloads from the beginning and the result replaces the
        // whole list.
        map.put("start",0+"");
        MyNetWork.getData("Customer/getNotice", map, new IOnNetworkBack() {
            @Override
            public void onSuccess(JSONArray array, Object msg) {
                if(array.length()!=0){
                    hasMore = true;
                    noDataPage.setVisibility(View.GONE);
                }else {
                    hasMore = false;
                    noDataPage.setVisibility(View.VISIBLE);
                }

                startPage = (int) msg;
                try {
                    mData = array;
                    // setmData must come before notifyDataSetChanged, or the adapter would redraw
                    // from the old array it still holds.
                    myAdapter.setmData(mData);
                    myAdapter.notifyDataSetChanged();
                    // Selects the last list position, which because of the reversal shows mData
                    // index 0; for 5 entries this is position 4.
                    listView.setSelection(mData.length()-1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if(iDoSomething!=null){
                    iDoSomething.doSomething(null);
                }
            }

            @Override
            public void onFail(String msg) {
                if(iDoSomething!=null){
                    iDoSomething.doSomething(null);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                if(iDoSomething!=null){
                    iDoSomething.doSomething(null);
                }
            }
        });

    }




    @OnClick({R.id.head_view_left_img})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.head_view_left_img:
                finish();
                break;
        }
    }

    /**
     * Maps list position p to array index length-1-p; with 4 entries, position 0 shows index 3 and
     * position 3 shows index 0.
     */
    private class MyAdapter extends BaseAdapter {
        JSONArray mData;
        Context mContext;

        public void setmData(JSONArray mData) {
            this.mData = mData;
        }

        public MyAdapter(JSONArray mData, Context mContext) {
            this.mData = mData;
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            return mData.length();
        }

        // Items are listed in reverse order of the array
        @Override
        public Object getItem(int position) {
            Object o = null;
            try {
                o = mData.get(mData.length()-1-position);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return o;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_notification_list_itme,null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                JSONObject jsonObject = mData.getJSONObject(mData.length()-1-position);
                // The date label is only shown when the day differs from the previous item
                if(position!=0){
                    // The row above is position-1, which maps to index length-position; for 4
                    // entries and position 1 that is index 3.
                    long previousTime = mData.getJSONObject(mData.length()-1-(position-1)).getLong("createTime");
                    long currentTime = jsonObject.getLong("createTime");
                    // A result of 0 from Utils.getTwodateDay for the two createTime values hides
                    // the label; otherwise it shows this row's date as MM-dd.
                    if( Utils.getTwodateDay(previousTime,currentTime)==0){
                        holder.time.setVisibility(View.GONE);
                    }else {
                        holder.time.setVisibility(View.VISIBLE);
                        holder.time.setText(Utils.timestampToDate(jsonObject.getLong("createTime"), false, "MM-dd"));
                    }
                }else {
                    // Position 0 has no row above, so its label is always shown; each branch sets
                    // visibility because recycled rows keep the previous setting.
                    holder.time.setVisibility(View.VISIBLE);
                    holder.time.setText(Utils.timestampToDate(jsonObject.getLong("createTime"), false, "MM-dd"));
                }

                holder.content.setText(jsonObject.getString("content"));
                // A null or missing title falls back to a fixed string; content and createTime
                // have no fallback, so a missing one throws and leaves the rest of the recycled
                // row unchanged.
                holder.title.setText(jsonObject.isNull("title") ? "通知" : jsonObject.getString("title"));
                holder.timeOfDay.setText(Utils.timestampToDate(jsonObject.getLong("createTime"), false, "HH:mm"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return convertView;
        }

        private class ViewHolder {
            TextView content;
            TextView time;
            TextView title;
            TextView timeOfDay;
            public ViewHolder(View rootView){
                content = (TextView) rootView.findViewById(R.id.content);
                time = (TextView) rootView.findViewById(R.id.time);
                title = (TextView) rootView.findViewById(R.id.title);
                timeOfDay = (TextView) rootView.findViewById(R.id.timeOfDay);
                // The time view's background must be a GradientDrawable or the cast throws; it is
                // recolored once per inflated row, not on every bind.
                GradientDrawable bg = (GradientDrawable) time.getBackground();
                bg.setColor(Color.parseColor("#d8dcdf"));
            }

        }
    }


}
