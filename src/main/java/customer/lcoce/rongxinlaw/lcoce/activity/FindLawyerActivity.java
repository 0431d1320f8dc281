/*
 * Collects a request for a lawyer and submits it as a free consultation order. The inputs are a
 * question category from a grid loaded from the server, a preferred sex, a years-of-practice band,
 * an optional description, and a contact name and phone. initData fills data from
 * customer/getConsultType, and a grid tap marks one Consult as chosen and stores its id in type;
 * the buttons set sex and work_year. The commit button requires login, checks each choice and the
 * phone in turn, logs an analytics event and calls commitOrder. commitOrder posts the order and
 * opens CommitActivity with the new order id. Analytics begin and end events under the same page
 * key run in onCreate and onDestroy.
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
import org.json.JSONObject;

public class FindLawyerActivity extends BaseActivity {

    /**
     * The same list object is handed to MyAdapter, so items added by the load callback appear in
     * the grid once the adapter is notified.
     */
    List<Consult> data = new ArrayList<>();
    @BindView(R.id.edt_name)
    EditText edtName;
    @BindView(R.id.edt_phone)
    EditText edtPhone;
    private MyAdapter adapter;
    /**
     * -1 means no category chosen; otherwise it holds the server id of the tapped category.
     */
    int type = -1;  //咨询问题的类型
    /**
     * -1 means not chosen yet; commit refuses to send until a sex button is tapped.
     */
    int sex = -1;   //期望律师性别,0女 1男
    /**
     * -1 means not chosen; year1, year2 and year3 set 1, 2 and 3, which are sent unchanged as
     * workYear.
     */
    int work_year = -1;//期望律师工作年限
    @BindView(R.id.commit)
    TextView commit;
    @BindView(R.id.gridview)
    MyGridView gridview;
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.man)
    TextView man;
    @BindView(R.id.woman)
    TextView woman;
    @BindView(R.id.img_year1)
    ImageView imgYear1;
    @BindView(R.id.img_year2)
    ImageView imgYear2;
    @BindView(R.id.img_year3)
    ImageView imgYear3;
    @BindView(R.id.feedback)
    EditText feedback;
    /**
     * Created in commitOrder and closed in each of its callbacks through
     * MLoadingDialog.closeDialog.
     */
    private Dialog netDialog;

    @BindView(R.id.year1)
    TextView year1;
    @BindView(R.id.year2)
    TextView year2;
    @BindView(R.id.year3)
    TextView year3;
    ImageView sexWoman;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_lawyer);
        ButterKnife.bind(this);
        initData();
        Properties properties = new Properties();
        properties.setProperty("serviceName", "找律师打官司");
        StatService.trackCustomBeginKVEvent(this,
                "ServiceOrderPage", properties);  //统计

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so when a login started by commit succeeds and the user comes
        // back, name and phone are filled from the App globals; any text typed into these fields
        // is replaced each time.
        if(App.LOGIN_STATE== App.LoginState.HAVE_LOGIN) {
            edtName.setText(App.USER_NAME);
            edtPhone.setText(App.JMESSAGE_NAME);
        }
    }

    private void initData() {
        // The adapter is attached over the still-empty list so the grid exists before the request;
        // rows appear when the callback adds items and notifies.
        adapter = new MyAdapter(data, this);
        gridview.setAdapter(adapter);
        try {
            Map<String, String> param = new HashMap<>();
            MyNetWork.getData("customer/getConsultType", param, new IOnNetworkBack() {
                @Override
                public void onSuccess(JSONArray result, Object t) {
                    try {
                        // Each element becomes a Consult with id, name and state 0 (unselected). A
                        // parse error stops the loop, keeps the items already added, and the grid
                        // is still notified.
                        for (int i = 0; i < result.length(); i++) {
                            Consult bean = new Consult();
                            JSONObject json = result.getJSONObject(i);
                            bean.setId(json.getInt("id"));
                            bean.setName(json.getString("name"));
                            bean.setState(0);
                            data.add(bean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    MLoadingDialog.closeDialog(netDialog);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFail(String msg) {
                    Toast.makeText(FindLawyerActivity.this, msg.split(";", 2)[1], Toast.LENGTH_SHORT).show();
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

        // Single choice: every state is cleared, then only the tapped item is set to 1. For
        // example, tapping position 2 whose id is 7 highlights just that cell and sets type to 7.
        gridview.setOnItemClickListener((parent, view, position, id) -> {
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setState(0);
            }
            data.get(position).setState(1);
            type = data.get(position).getId();
            adapter.notifyDataSetChanged();
        });
    }

    @OnClick({R.id.img_back, R.id.woman, R.id.man, R.id.commit, R.id.year1, R.id.year2, R.id.year3})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.man:
                sex = 1;
                // Selected means blue text on bg_select3x and unselected means grey on
                // bg_select_no3x; the year rows and the grid cells use the same pair.
                man.setTextColor(Color.parseColor("#1e82d2"));
                man.setBackground(getResources().getDrawable(R.drawable.bg_select3x));
                woman.setTextColor(Color.parseColor("#999999"));
                woman.setBackground(getResources().getDrawable(R.drawable.bg_select_no3x));
                break;
            case R.id.woman:
                sex = 0;
                woman.setTextColor(Color.parseColor("#1e82d2"));
                woman.setBackground(getResources().getDrawable(R.drawable.bg_select3x));
                man.setTextColor(Color.parseColor("#999999"));
                man.setBackground(getResources().getDrawable(R.drawable.bg_select_no3x));
                break;
            case R.id.year1:

                // Each year case highlights its own icon and label and resets the other two, so
                // exactly one band looks chosen.
                work_year = 1;
                imgYear1.setImageResource(R.drawable.bg_select3x);
                imgYear2.setImageResource(R.drawable.bg_select_no3x);
                imgYear3.setImageResource(R.drawable.bg_select_no3x);
                year1.setTextColor(Color.parseColor("#1e82d2"));
                year2.setTextColor(Color.parseColor("#999999"));
                year3.setTextColor(Color.parseColor("#999999"));


                break;
            case R.id.year2:

                work_year = 2;
                imgYear2.setImageResource(R.drawable.bg_select3x);
                imgYear1.setImageResource(R.drawable.bg_select_no3x);
                imgYear3.setImageResource(R.drawable.bg_select_no3x);
                year2.setTextColor(Color.parseColor("#1e82d2"));
                year1.setTextColor(Color.parseColor("#999999"));
                year3.setTextColor(Color.parseColor("#999999"));
                break;
            case R.id.year3:

                work_year = 3;
                imgYear3.setImageResource(R.drawable.bg_select3x);
                imgYear2.setImageResource(R.drawable.bg_select_no3x);
                imgYear1.setImageResource(R.drawable.bg_select_no3x);
                year3.setTextColor(Color.parseColor("#1e82d2"));
                year2.setTextColor(Color.parseColor("#999999"));
                year1.setTextColor(Color.parseColor("#999999"));

                break;
            case R.id.commit:
                // Login is checked first; then sex, work year, category, empty name, empty phone
                // and phone format are checked in that order. The first failure shows its toast
                // and stops the submit.
                if (App.LOGIN_STATE == App.LoginState.HAVE_LOGIN) {
                    if (sex == -1) {
                        Toast.makeText(FindLawyerActivity.this, "请选择律师的性别", Toast.LENGTH_SHORT).show();
                    } else if (work_year == -1) {
                        Toast.makeText(FindLawyerActivity.this, "请选择律师的执业年限", Toast.LENGTH_SHORT).show();
                    } else if (type == -1) {
                        Toast.makeText(FindLawyerActivity.this, "请选择律师的擅长领域", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(edtName.getText().toString().trim())) {
                        Toast.makeText(FindLawyerActivity.this, "请先输入姓名", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(edtPhone.getText().toString().trim())) {
                        Toast.makeText(FindLawyerActivity.this, "请先输入电话号码", Toast.LENGTH_SHORT).show();
                    } else if (!RegularExpressionUtils.isPhone(edtPhone.getText().toString())) {
                        Toast.makeText(FindLawyerActivity.this, "电话号码不正确", Toast.LENGTH_SHORT).show();
                    } else {
                        // The analytics event is logged only after every check passes, just before
                        // the request.
                        Properties properties = new Properties();
                        properties.setProperty("makeDealServName", "找律师打官司");
                        StatService.trackCustomKVEvent(FindLawyerActivity.this,
                                "ServiceOrderPage", properties);  //统计
                        commitOrder();
                    }
                } else {
                    Toast.makeText(FindLawyerActivity.this, "请先登录或注册", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(FindLawyerActivity.this, Login.class);
                    intent.putExtra("te", 1);
                    startActivity(intent);
                }
                break;
        }
    }

    //提交订单
    private void commitOrder() {

        // consultType "0", productId "4", empty JSON arrays for coupon and userfile, and zero
        // money and price are fixed. The rest comes from the selections and fields, and
        // quesContent may be empty because the description is never checked.
        Map<String, String> param = new HashMap<>();
        param.put("quesType", type + "");
        param.put("quesContent", feedback.getText().toString().trim());
        param.put("consultType", "0");
        param.put("productId", "4");
        param.put("coupon", "[]");
        param.put("money", "0");
        param.put("price", "0");
        param.put("name", edtName.getText().toString().trim());
        param.put("phone", edtPhone.getText().toString().trim());
        param.put("userfile", "[]");
        param.put("sex", sex + "");
        param.put("workYear", work_year + "");
        netDialog = MLoadingDialog.showAndCreateDialog(this);
        MyNetWork.getData("order/addConsultOrder", param, new IOnNetworkBack() {

            @Override
            public void onSuccess(JSONArray result, Object t) {
                try {
                    Intent intent = new Intent(FindLawyerActivity.this, CommitActivity.class);
                    intent.putExtra("fag", 5);
                    // The new order id is read from the first result element's "id" and passed as
                    // oid together with fag 5. If parsing fails, nothing is opened but the dialog
                    // is still closed.
                    intent.putExtra("oid", result.getJSONObject(0).getInt("id"));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                MLoadingDialog.closeDialog(netDialog);
            }

            @Override
            public void onFail(String msg) {
                Toast.makeText(FindLawyerActivity.this, msg.split(";", 2)[1], Toast.LENGTH_SHORT).show();
                MLoadingDialog.closeDialog(netDialog);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                Toast.makeText(FindLawyerActivity.this, "网络错误，提交订单失败", Toast.LENGTH_SHORT).show();
                MLoadingDialog.closeDialog(netDialog);
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The end event repeats the page key and serviceName used by the begin event in onCreate,
        // so the two pair up.
        Properties properties = new Properties();
        properties.setProperty("serviceName", "找律师打官司");
        StatService.trackCustomEndKVEvent(this,
                "ServiceOrderPage", properties);  //统计
    }

    /**
     * Shows each Consult name in a grid cell and styles it by the item's state.
     */
    class MyAdapter extends BaseAdapter {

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
            ViewHolder mViewHolder;
            // A new cell is inflated only when there is no recycled view; its TextView is cached
            // in the tag and reused. Both style branches below always run because a recycled cell
            // keeps the look of its previous item.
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
            // State 0 is drawn as unselected; any other value is drawn as selected.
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
