/*
 * Shows a pull-to-refresh list of court judgment records for the name passed in the "msg" intent
 * extra, and opens a detail screen for the tapped row. onCreate wires the views, starts the first
 * fetch with a loading dialog, and puts the adapter over the shared list field. A pull-to-refresh
 * reruns getData without a dialog. getData sends the name and a fixed type to
 * "customer/businessInquiries", rebuilds list from the "result" array of the first response
 * element and notifies the adapter. The callbacks also close the loading dialog and stop the
 * refresh header. MyAdaoter draws rows from the same list instance that the network callback
 * changes.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.bean.Judge;
import customer.lcoce.rongxinlaw.lcoce.utils.MLoadingDialog;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JudgeActivity extends BaseActivity {

    /**
     * Only the first load (visi true) creates a dialog here. Refreshes never replace it, so later
     * closeDialog calls receive the instance from the first load.
     */
    private Dialog netDialog;
    private RelativeLayout rl_img;
    private TextView text_center;
    private XListView bgListview;
    private RelativeLayout nodata;
    private TextView noDataTxt;
    /**
     * The adapter holds this same reference, and the click listener indexes it. The network
     * callback clears and refills it in place, so it must never be reassigned or the adapter would
     * keep showing the old contents.
     */
    private List<Judge> list = new ArrayList<>();
    /**
     * Created after the first getData call has been issued. The success callback reaches it
     * through notifyDataSetChanged.
     */
    MyAdaoter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_data);
        rl_img = (RelativeLayout) findViewById(R.id.rl_img);
        text_center = (TextView) findViewById(R.id.text_center);
        bgListview = (XListView)findViewById(R.id.bgListview);
        // Load-more stays off, which matches the empty onLoadMore; each refresh replaces the whole
        // list instead of paging.
        bgListview.setPullRefreshEnable(true);
        bgListview.setPullLoadEnable(false);
        nodata = (RelativeLayout)findViewById(R.id.nodata);
        noDataTxt = (TextView)findViewById(R.id.noDataTxt);
        text_center.setText("法院判决书");
        noDataTxt.setText("暂无法院判决书");
        rl_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Final so that both the initial load and the refresh listener send the same name.
        // getStringExtra returns null when the extra is absent.
        final String msg = getIntent().getStringExtra("msg");
        // visi true shows the loading dialog and suppresses the "刷新完成" toast for this first load.
        getData(msg,true);
        adapter = new MyAdaoter(list,this);
        bgListview.setAdapter(adapter);
        // Position 0 is XListView's header, so row n holds list item n-1.
        bgListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(JudgeActivity.this, JudgeDetailActivity.class);
                // JudgeDetailActivity reads the extras under these same "title" and "content"
                // keys.
                intent.putExtra("title", list.get(position - 1).getTitle());
                intent.putExtra("content", list.get(position - 1).getContent());
                startActivity(intent);
            }
        });
        bgListview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh passes false, so no new dialog appears and a successful parse shows
                // the refresh-complete toast.
                getData(msg,false);
            }

            @Override
            public void onLoadMore() {

            }
        });
    }


    /**
     * visi does two jobs: when true it shows the loading dialog, and when false it enables the
     * completion toast. True means first load; false means refresh.
     */
    private void getData(String msg,boolean visi){
        Map<String,String> param = new HashMap();
        param.put("name",msg);
        // The request type is always "notice". Only the name varies between calls.
        param.put("type","notice");
        if (visi){
            netDialog = MLoadingDialog.showAndCreateDialog(this);
        }

        // The callbacks update views directly, so they have to run on the main thread.
        MyNetWork.getData("customer/businessInquiries", param, new IOnNetworkBack() {
            @Override
            public void onSuccess(JSONArray response, Object obj) {
                try {
                    // Only the first element of the response array is read. An empty array makes
                    // getJSONObject(0) throw JSONException, which lands in the outer catch.
                    JSONObject object = response.getJSONObject(0);
                    JSONArray result = null;
                    // A missing or non-array "result" is swallowed here. result stays null, so the
                    // case is handled as "no data" instead of reaching the outer catch.
                    try{
                        result  = object.getJSONArray("result");
                    }catch (Exception e){

                    }
                    // No-data path. It returns before list.clear(), so rows from an earlier load
                    // stay in the adapter. Because it skips the shared closeDialog call at the
                    // end, it closes the dialog itself.
                    if (null == result){
                        nodata.setVisibility(View.VISIBLE);
                        MLoadingDialog.closeDialog(netDialog);
                        bgListview.stopRefresh();
                        return;
                    }
                    // The server message is shown on every parse that reaches this point,
                    // refreshes included. A missing "message" key throws here, before list is
                    // cleared.
                    Toast.makeText(JudgeActivity.this,object.getString("message"),Toast.LENGTH_SHORT).show();
                    // Clearing first makes a refresh replace the rows instead of appending to
                    // them. The adapter is only told once the loop finishes.
                    list.clear();
                    for (int i = 0; i < result.length(); i++) {
                        Judge bean = new Judge();
                        // A missing key in any row throws JSONException and skips the rest of this
                        // block. Rows already added stay in list, and the catch below still
                        // notifies the adapter.
                        JSONObject json = result.getJSONObject(i);
                        bean.setTitle(json.getString("title"));
                        bean.setCh(json.getString("ch"));
                        bean.setNum(json.getString("num"));
                        bean.setDate(json.getString("date"));
                        bean.setContent(json.getString("content"));
                        list.add(bean);
                    }
                    bgListview.stopRefresh();
                    bgListview.stopLoadMore();
                    // Only refreshes get the completion toast; the first load already had the
                    // dialog as feedback.
                    if(!visi){
                        Toast.makeText(JudgeActivity.this,"刷新完成",Toast.LENGTH_SHORT).show();
                    }
                    // Also hidden when "result" is an empty array. For example, a zero-length
                    // result gives an empty list with no placeholder text.
                    nodata.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }catch (JSONException e){
                    // Notifying here lets rows parsed before the failing one show up. The empty
                    // view's visibility is left as it was.
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                    bgListview.stopRefresh();
                }
                // Reached after both the normal path and the catch path. The null-result path
                // returns earlier and closes the dialog itself.
                MLoadingDialog.closeDialog(netDialog);
            }

            @Override
            public void onFail(String msg) {
                // The shown text is everything after the first ";". With limit 2, later semicolons
                // stay in it, so "500;busy;retry" shows "busy;retry".
                Toast.makeText(JudgeActivity.this,msg.split(";",2)[1],Toast.LENGTH_SHORT).show();
                MLoadingDialog.closeDialog(netDialog);
                bgListview.stopRefresh();
                // Failure and error show the empty view but leave list and the adapter untouched.
                nodata.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                MLoadingDialog.closeDialog(netDialog);
                bgListview.stopRefresh();
                nodata.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Keeps the list reference it is given, so changes made to JudgeActivity.list appear after
     * notifyDataSetChanged.
     */
    class MyAdaoter extends BaseAdapter{

        private List<Judge> data;
        private Context context;
        private LayoutInflater inflater;

        public MyAdaoter(List<Judge> data, Context context) {
            this.data = data;
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return this.data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder;
            // ViewHolder pattern: inflate and look up the four text views once, cache them in the
            // tag, and reuse them when a row is recycled.
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                // With a null root, the layout_* attributes on the item layout's root are not
                // applied against the ListView.
                convertView = this.inflater.inflate(R.layout.judge_item, null);

                mViewHolder.num = (TextView) convertView.findViewById(R.id.num);
                mViewHolder.date = (TextView) convertView.findViewById(R.id.date);
                mViewHolder.title = (TextView) convertView.findViewById(R.id.title);
                mViewHolder.ch = (TextView) convertView.findViewById(R.id.ch);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            Judge person = data.get(position);
            mViewHolder.num.setText("案号：" + person.getNum());
            mViewHolder.date.setText("发布日期：" + person.getDate());
            mViewHolder.title.setText(person.getTitle());
            mViewHolder.ch.setText("执行法院：" + person.getCh());
            return convertView;
        }
    }

    /**
     * Caches one row's text views. It is stored in that row view's tag.
     */
    class ViewHolder{

        TextView num ,date,title,ch;
    }

}
