/*
 * Lets the user order a phone consultation: it loads consultation categories into a grid, lets one
 * category be picked, takes a name and phone number, and submits an order. The `data` list is
 * shared by the adapter and the grid's click listener, and `type` carries the picked category's id
 * from that listener to the submit step. On resume, the name and phone fields are prefilled
 * whenever the user is logged in. A successful submit opens CommitActivity with the new order id.
 * An analytics page event is begun in onCreate and ended in onDestroy with the same key.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.stat.StatService;

import customer.lcoce.rongxinlaw.lcoce.App;
import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.bean.Consult;
import customer.lcoce.rongxinlaw.lcoce.utils.MLoadingDialog;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.utils.RegularExpressionUtils;
import customer.lcoce.rongxinlaw.lcoce.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单 - 电话咨询
 */

public class PhoneConsultActivity extends BaseActivity {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.edt_name)
    EditText edtName;
    @BindView(R.id.edt_phone)
    EditText edtPhone;
    @BindView(R.id.gridview)
    MyGridView gridview;
    @BindView(R.id.commit)
    TextView commit;
    private MyAdapter adapter;
    /**
     * This is the same list instance handed to MyAdapter, so appending to it and calling
     * notifyDataSetChanged redraws the grid without rebuilding the adapter.
     */
    List<Consult> data = new ArrayList<>();

    /**
     * Holds the selected category's id from the server, not a grid position; -1 means nothing is
     * picked yet, and the commit button refuses to submit while it stays -1.
     */
    int type = -1;
    /**
     * Only commitOrder assigns this. The category-load callbacks in initData also pass it to
     * closeDialog.
     */
    private Dialog netDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_consult);
        ButterKnife.bind(this);
        initData();
        Properties svrOrderEvent = new Properties();
        svrOrderEvent.setProperty("serviceName", "电话咨询");
        // Starts the timed "ServiceOrderPage" event; onDestroy ends it with the same key and
        // property.
        StatService.trackCustomBeginKVEvent(this, "ServiceOrderPage", svrOrderEvent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the Login screen fills the fields. It also
        // overwrites anything the user typed whenever they come back while logged in.
        if (App.LOGIN_STATE == App.LoginState.HAVE_LOGIN) {
            edtName.setText(App.USER_NAME);
            edtPhone.setText(App.JMESSAGE_NAME);
        }
    }

    private void initData() {
        adapter = new MyAdapter(data, this);
        // The adapter is attached before the request, so the grid shows empty until onSuccess
        // appends items.
        gridview.setAdapter(adapter);
        try {
            Map<String, String> datas = new HashMap<>();
            MyNetWork.getData("customer/getConsultType", datas, new IOnNetworkBack() {
                @Override
                public void onSuccess(JSONArray data, Object t) {
                    try {
                        // Inside this callback the parameter `data` shadows the field, so each
                        // parsed item is added through PhoneConsultActivity.this.data. Every item
                        // starts with state 0 (unselected).
                        for (int i = 0; i < data.length(); i++) {
                            Consult bean = new Consult();
                            JSONObject json = data.getJSONObject(i);
                            bean.setId(json.getInt("id"));
                            bean.setName(json.getString("name"));
                            bean.setState(0);
                            PhoneConsultActivity.this.data.add(bean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    MLoadingDialog.closeDialog(netDialog);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFail(String str) {
                    // Shows the text after the first semicolon of the failure string; with limit
                    // 2, "500;bad; input" yields "bad; input".
                    Toast.makeText(PhoneConsultActivity.this, str.split(";", 2)[1], Toast.LENGTH_SHORT).show();
                    MLoadingDialog.closeDialog(netDialog);
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    MLoadingDialog.closeDialog(netDialog);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Keeps a single selection: all states are cleared, then only the tapped item is
                // set to 1. For example, tapping position 2 whose Consult id is 7 highlights only
                // that cell and sets type to 7.
                for (int j = 0; j < data.size(); j++) {
                    data.get(j).setState(0);
                }
                data.get(i).setState(1);
                type = data.get(i).getId();
                adapter.notifyDataSetChanged();
            }
        });
    }

    @OnClick({R.id.img_back, R.id.commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.commit:
                // Login is checked before any field; a guest is sent to Login with extra "te" = 1
                // instead of being validated.
                if (App.LOGIN_STATE == App.LoginState.HAVE_LOGIN) {
                    // Checks run in order (category, empty name, empty phone, phone format); the
                    // first failure shows its toast and returns without submitting.
                    if (type == -1) {
                        Toast.makeText(this, "请先选择咨询领域", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (TextUtils.isEmpty(edtName.getText().toString().trim())) {
                        Toast.makeText(this, "请先输入姓名", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (TextUtils.isEmpty(edtPhone.getText().toString().trim())) {
                        Toast.makeText(this, "请先输入电话号码", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (!RegularExpressionUtils.isPhone(edtPhone.getText().toString())) {
                        Toast.makeText(this, "电话号码不正确", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Properties makeDealSvrOrderEvent = new Properties();
                    makeDealSvrOrderEvent.setProperty("makeDealServName", "电话咨询");
                    // Logged once validation passes, before the request is sent, so it counts
                    // submit attempts rather than confirmed orders.
                    StatService.trackCustomKVEvent(this, "ServiceOrderPage", makeDealSvrOrderEvent);
                    commitOrder();
                } else {
                    Toast.makeText(this, "请先登录或注册", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(this, Login.class);
                    intent.putExtra("te", 1);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 提交订单
     */
    private void commitOrder() {
        // Only quesType, name and phone come from user input; the other fields are fixed,
        // including productId "2", zero money and price, and empty JSON arrays for coupon and
        // userfile.
        Map<String, String> datas = new HashMap<>();
        datas.put("quesType", "" + type);
        datas.put("quesContent", "");
        datas.put("consultType", "0");
        datas.put("productId", "2");
        datas.put("coupon", "[]");
        datas.put("money", "0");
        datas.put("price", "0");
        datas.put("name", edtName.getText().toString().trim());
        datas.put("phone", edtPhone.getText().toString().trim());
        datas.put("userfile", "[]");
        datas.put("sex", "1");
        datas.put("workYear", "1");
        // The loading dialog is shown here, and each of the three callbacks closes it.
        netDialog = MLoadingDialog.showAndCreateDialog(this);
        MyNetWork.getData("order/addConsultOrder", datas, new IOnNetworkBack() {
            @Override
            public void onSuccess(JSONArray datas, Object t) {
                try {
                    Intent intent = new Intent(PhoneConsultActivity.this, CommitActivity.class);
                    intent.putExtra("fag", 3);
                    // Reads "id" from the first element of the response array and passes it as
                    // "oid", with "fag" = 3. If that lookup throws JSONException, no screen opens
                    // but the dialog is still closed.
                    intent.putExtra("oid", datas.getJSONObject(0).getInt("id"));
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MLoadingDialog.closeDialog(netDialog);
            }

            @Override
            public void onFail(String str) {
                Toast.makeText(PhoneConsultActivity.this, str.split(";", 2)[1], Toast.LENGTH_SHORT).show();
                MLoadingDialog.closeDialog(netDialog);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                // Network-level errors get a fixed message, while server failures show the
                // server's own text in onFail.
                Toast.makeText(PhoneConsultActivity.this, "网络错误，提交订单失败", Toast.LENGTH_SHORT).show();
                MLoadingDialog.closeDialog(netDialog);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Properties svrOrderEvent = new Properties();
        svrOrderEvent.setProperty("serviceName", "电话咨询");
        // Ends the event begun in onCreate; the matching key and serviceName pair it with that
        // begin call.
        StatService.trackCustomEndKVEvent(this, "ServiceOrderPage", svrOrderEvent);
    }

    /**
     * Non-static inner class, so getView can call the activity's getResources. It reads the same
     * list the activity mutates, so it must be notified after every change.
     */
    class MyAdapter extends BaseAdapter {
        private List<Consult> list;
        private Context context;
        private LayoutInflater inflater;

        public MyAdapter(List<Consult> list, Context context) {
            this.list = list;
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the position, not the Consult id; the click listener reads the id from the
            // list item itself.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder;
            // A new cell is inflated only when there is no recycled view; its holder is stored in
            // the tag and reused for later positions.
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.itme_consult, null);
                mViewHolder.tv = (TextView) convertView.findViewById(R.id.tv);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            Consult bean = list.get(position);
            mViewHolder.tv.setText(bean.getName());

            // State 0 draws the grey unselected style; any other state draws the blue selected
            // style.
            if (bean.getState() == 0) {
                mViewHolder.tv.setTextColor(Color.parseColor("#999999"));
                mViewHolder.tv.setBackground(getResources().getDrawable(R.drawable.bg_select_no3x));
            } else {
                mViewHolder.tv.setTextColor(Color.parseColor("#1e82d2"));
                mViewHolder.tv.setBackground(getResources().getDrawable(R.drawable.bg_select3x));
            }
            return convertView;
        }


        class ViewHolder {
            TextView tv;
        }
    }
}
