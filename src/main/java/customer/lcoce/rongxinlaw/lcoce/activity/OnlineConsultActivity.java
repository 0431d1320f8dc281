/*
 * Lets a logged-in user pick a consultation category and type a question, then submits an order
 * with zero money and price and opens CommitActivity with the new order id. Categories come from
 * customer/getConsultType into the data list, which the grid adapter and the click handlers share,
 * and type records the chosen category id. The submit button becomes clickable once the trimmed
 * question reaches 10 characters, and its handler re-checks login, category and length before
 * calling commitOrder. StatService begin and end events under the same page key run in onCreate
 * and onDestroy.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import customer.lcoce.rongxinlaw.lcoce.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineConsultActivity extends BaseActivity {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.gridview)
    MyGridView gridview;
    @BindView(R.id.feedback)
    EditText feedback;
    @BindView(R.id.commit)
    TextView commit;    private MyAdapter adapter;
    /**
     * Filled by the category request and changed in place by grid clicks; MyAdapter holds this
     * same list, so notifyDataSetChanged is enough to redraw.
     */
    List<Consult> data = new ArrayList<>();
    private Dialog netDialog;
    /**
     * -1 means no category chosen; a grid click sets it to that Consult's id, which commitOrder
     * sends as quesType.
     */
    int type=-1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_consult);
        ButterKnife.bind(this);
        initData();
        Properties properties = new Properties();
        properties.setProperty("serviceName","在线咨询");
        StatService.trackCustomBeginKVEvent(OnlineConsultActivity.this, "ServiceOrderPage", properties);
    }

    private void initData() {
        // The adapter is attached before the request starts, so the grid shows empty and fills
        // when the response appends to data.
        adapter = new MyAdapter(data,this);
        gridview.setAdapter(adapter);
        try {
            Map<String,String> param = new HashMap<>();
            MyNetWork.getData("customer/getConsultType", param, new IOnNetworkBack() {
                @Override
                public void onSuccess(JSONArray array, Object msg) {

                    try {
                        // Every category starts unselected (state 0); an exception on one entry
                        // ends the loop but keeps the entries already added.
                        for (int i = 0; i < array.length(); i++) {
                            Consult bean = new Consult();
                            JSONObject json = array.getJSONObject(i);
                            bean.setId(json.getInt("id"));
                            bean.setName(json.getString("name"));
                            bean.setState(0);
                            data.add(bean);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    MLoadingDialog.closeDialog(netDialog);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFail(String msg) {
                    // Splits at the first semicolon only and shows the second part, so "a;b;c"
                    // shows "b;c".
                    Toast.makeText(OnlineConsultActivity.this,msg.split(";",2)[1],Toast.LENGTH_SHORT).show();
                    MLoadingDialog.closeDialog(netDialog);

                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    MLoadingDialog.closeDialog(netDialog);
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing every state before marking the clicked one leaves at most one category
                // highlighted.
                for (int i = 0; i < data.size(); i++) {
                    data.get(i).setState(0);
                }
                data.get(position).setState(1);
                type=data.get(position).getId();
                adapter.notifyDataSetChanged();
            }
        });
        feedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts trimmed characters, so "   abc   " counts as 3 and leaves the button
                // disabled; color and clickability always change together.
                if(feedback.getText().toString().trim().length()>=10){
                    commit.setBackgroundColor(Color.parseColor("#1e82d2"));
                    commit.setClickable(true);
                }else {
                    commit.setBackgroundColor(Color.parseColor("#9ab3d7"));
                    commit.setClickable(false);
                }
            }
        });
        // Replaces the listener ButterKnife attached to commit through @OnClick, since a view
        // holds only one click listener; submit clicks are handled here.
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(App.LOGIN_STATE == App.LoginState.HAVE_LOGIN) {
                    // Checks run in order: category, empty text, then length; the first one that
                    // fails shows its toast and nothing is sent.
                    if(type==-1){
                        Toast.makeText(OnlineConsultActivity.this,"请先选择咨询领域",Toast.LENGTH_SHORT).show();
                    }else if(TextUtils.isEmpty(feedback.getText().toString().trim())){
                        Toast.makeText(OnlineConsultActivity.this,"请先输入咨询的问题",Toast.LENGTH_SHORT).show();
                    }else if(feedback.getText().toString().trim().length()<10) {
                        Toast.makeText(OnlineConsultActivity.this,"请先输入至少10个字",Toast.LENGTH_SHORT).show();
                    }else{
                        Properties properties = new Properties();
                        properties.setProperty("makeDealServName","在线咨询");
                        StatService.trackCustomKVEvent(OnlineConsultActivity.this,"ServiceOrderPage",properties);
                        commitOrder();
                    }

                }else {
                    Toast.makeText(OnlineConsultActivity.this,"请先登录或注册",Toast.LENGTH_SHORT).show();
                    // Without a login, opens Login with extra "te" set to 1 instead of submitting.
                    Intent intent=new Intent(OnlineConsultActivity.this,Login.class);
                    intent.putExtra("te",1);
                    startActivity(intent);
                }
            }
        });
        // Must follow setOnClickListener, which makes the view clickable again; without this the
        // button would accept clicks before any text is typed.
        commit.setClickable(false);
    }

    @OnClick({R.id.img_back, R.id.commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    private void commitOrder() {
        Map<String, String> param = new HashMap<>();
        // Only quesType, quesContent and phone vary; the rest are fixed, including zero money and
        // price, an empty name and empty JSON arrays for coupon and userfile.
        param.put("quesType", type + "");
        param.put("quesContent",feedback.getText().toString().trim());
        param.put("consultType", 0 + "");
        param.put("productId", "1");
        param.put("coupon", "[]");
        param.put("money", 0 + "");
        param.put("price", 0 + "");
        param.put("name", "");
        param.put("phone", App.JMESSAGE_NAME+"");
        param.put("userfile", "[]");
        param.put("sex",1+"");
        param.put("workYear",1+"");
        // Shown before the request starts so that each of the three callbacks can close it.
        netDialog= MLoadingDialog.showAndCreateDialog(this);
        MyNetWork.getData("order/addConsultOrder", param, new IOnNetworkBack() {
            @Override
            public void onSuccess(JSONArray array, Object msg) {
                try {
                    Intent intent = new Intent(OnlineConsultActivity.this, CommitActivity.class);
                    intent.putExtra("fag",2);
                    // The order id is read from the first element of the response; if that read
                    // throws, CommitActivity is not opened, but the dialog still closes below.
                    intent.putExtra("oid",array.getJSONObject(0).getInt("id"));
                    startActivity(intent);


                }catch (Exception e){
                    e.printStackTrace();
                }
                MLoadingDialog.closeDialog(netDialog);

            }

            @Override
            public void onFail(String msg) {
                Toast.makeText(OnlineConsultActivity.this,msg.split(";",2)[1],Toast.LENGTH_SHORT).show();
                MLoadingDialog.closeDialog(netDialog);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                Toast.makeText(OnlineConsultActivity.this, "网络错误，提交订单失败", Toast.LENGTH_SHORT).show();
                MLoadingDialog.closeDialog(netDialog);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Properties properties = new Properties();
        properties.setProperty("serviceName","在线咨询");
        // Ends the event begun in onCreate, using the same key and serviceName property.
        StatService.trackCustomEndKVEvent(this, "ServiceOrderPage", properties);
    }

    /**
     * Shows the shared Consult list in list order and styles each cell by its state.
     */
    class MyAdapter extends BaseAdapter{
        private List<Consult> list;
        private Context context;
        private LayoutInflater inflater;
        public MyAdapter(List<Consult> list, Context context) {
            this.list = list;
            this.context = context;
            inflater = LayoutInflater.from(context);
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder ;
            if (convertView==null){
                mViewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.itme_consult,null);
                mViewHolder.tv = (TextView) convertView.findViewById(R.id.tv);
                convertView.setTag(mViewHolder);
            }else {
                mViewHolder= (ViewHolder) convertView.getTag();
            }
            Consult bean = list.get(position);
            mViewHolder.tv.setText(bean.getName());
            // State 0 draws the unselected style and any other state the selected one, so after
            // onItemClick only the clicked category is highlighted.
            if(bean.getState()==0){
                mViewHolder.tv.setTextColor(Color.parseColor("#999999"));
                mViewHolder.tv.setBackground(getResources().getDrawable(R.drawable.bg_select_no3x));

            }else {
                mViewHolder.tv.setTextColor(Color.parseColor("#1e82d2"));
                mViewHolder.tv.setBackground(getResources().getDrawable(R.drawable.bg_select3x));
            }
            return convertView;
        }
        // 定义控件
        class ViewHolder {
            TextView tv;
        }
    }
}
