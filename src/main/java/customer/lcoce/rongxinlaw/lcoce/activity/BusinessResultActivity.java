/*
 * Shows one company's detail page for a keyword passed in the "msg" extra. onCreate binds the
 * views and calls getData, which sends the keyword as "name" with type "info" to
 * customer/businessInquiries through MyNetWork; the callback then switches between the loading,
 * content and no-data views. setData fills the TextViews from the response's "result" object,
 * enables the section rows, collects change records into list1 and adds shareholder rows to
 * ll_gdxx. onClick expands or collapses sections, or opens child screens with list1 or the
 * keyword, and a scroll listener toggles a pinned registration header.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.bean.ExecutedPerson;
import customer.lcoce.rongxinlaw.lcoce.bean.Judge;
import customer.lcoce.rongxinlaw.lcoce.bean.UpDataMessage;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessResultActivity extends BaseActivity implements View.OnClickListener {
    private ScrollView src;
    private RelativeLayout nodata;
    /**
     * Keyword taken from the launching Intent; it is the query name for the request and is
     * forwarded unchanged to the executed-person and judgment screens.
     */
    private String msg;
    private RelativeLayout rl_djxx;
    private RelativeLayout rl_gdxx;
    /**
     * Container for the spinning loading icon; it is visible only while a request is pending.
     */
    private RelativeLayout rl_loading;
    private RelativeLayout rl_bzxr;
    /**
     * Change records built by setUpData, one bean per content entry, numbered in order; onClick
     * sends the whole list to UpDataActivity.
     */
    List<UpDataMessage> list1=new ArrayList<>();
    /**
     * Filled only by setExecutedPerson.
     */
    List<ExecutedPerson> list2=new ArrayList<>();
    /**
     * Filled only by setJudge.
     */
    List<Judge> list3=new ArrayList<>();
    private RelativeLayout rl_bgjl;
    private RelativeLayout rl_fypjs;
    private Dialog netDialog;
    /**
     * Arrow for the shareholder section; onClick reads its current drawable to decide whether
     * ll_gdxx is open or closed.
     */
    private ImageView gdxx_img;
    /**
     * Pinned copy of the registration header, shown by panduan once the page scrolls past the
     * registration row; tapping it collapses that section.
     */
    private RelativeLayout top_djxx;
    private RelativeLayout rl_img;
    private TextView text_center;
    private ImageView djxx_img;
    private LinearLayout ll_djxx;
    private LinearLayout ll_gdxx;
    private TextView gdxx_no;
    private View line;
    /**
     * View.setOnScrollChangeListener exists only from API 23, which is why the method is marked
     * for Build.VERSION_CODES.M.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_result);
        rl_img = (RelativeLayout) findViewById(R.id.rl_img);
        text_center = (TextView) findViewById(R.id.text_center);
        line = findViewById(R.id.view);
        rl_djxx = (RelativeLayout) findViewById(R.id.rl_djxx);
        rl_gdxx = (RelativeLayout) findViewById(R.id.rl_gdxx);
        rl_bgjl = (RelativeLayout) findViewById(R.id.rl_bgjl);
        rl_bzxr = (RelativeLayout) findViewById(R.id.rl_bzxr);
        rl_fypjs = (RelativeLayout) findViewById(R.id.rl_fypjs);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        src = (ScrollView) findViewById(R.id.src);
        nodata = (RelativeLayout) findViewById(R.id.nodata);
        ll_djxx = (LinearLayout) findViewById(R.id.ll_djxx);
        ll_gdxx = (LinearLayout) findViewById(R.id.ll_gdxx);
        djxx_img = (ImageView) findViewById(R.id.djxx_img);
        gdxx_img = (ImageView) findViewById(R.id.gdxx_img);
        gdxx_no = (TextView) findViewById(R.id.gdxx_no);
        top_djxx = (RelativeLayout) findViewById(R.id.top_djxx);
        // Only the pinned header and the back button get listeners here; the section rows wait
        // until setData has parsed the response.
        top_djxx.setOnClickListener(this);
        rl_img.setOnClickListener(this);

        text_center.setText("企业详情");
        msg=getIntent().getStringExtra("msg");
        // Starts the request straight away, so the loading view shows before the user can
        // interact.
        getData(msg);
        // Every scroll step re-runs panduan, so the pinned header follows the scroll position
        // continuously.
        src.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
               panduan();
            }
        });
    }
    /**
     * Compares window y positions: with the divider at y=300 and rl_djxx at y=250, 300>250 shows
     * top_djxx; at equal values or divider above, it is hidden.
     */
    private void panduan(){
        //获取分割线在窗口中的位置
        int[] location1 = new int[2];
        line.getLocationInWindow(location1);
        int y1 = location1[1];
        //获取登记信息栏在窗口中的位置
        int[] location2 = new int[2];
        rl_djxx.getLocationInWindow(location2);
        int y2 = location2[1];
        //判断两个是否重合
        if (y1>y2){
            top_djxx.setVisibility(View.VISIBLE);
        }else{
            top_djxx.setVisibility(View.GONE);
        }
    }
    /**
     * Puts the screen into the loading state, then issues the request. Each of the three callbacks
     * stops the animation and hides rl_loading, so the spinner never outlives the call.
     */
    private void getData(String msg) {
        rl_loading.setVisibility(View.VISIBLE);
        src.setVisibility(View.GONE);
       nodata.setVisibility(View.GONE);
        //开启一个转圈动画提示正在启动连接
        final ImageView loadingIco = (ImageView) findViewById(R.id.loadingIco);
        //获取动画
        final AnimationDrawable animationDrawable = (AnimationDrawable) loadingIco.getDrawable();
        //开启动画
        animationDrawable.start();
        //网络参数
        final Map<String, String> param = new HashMap<>();
        param.put("name", msg);
        param.put("type", "info");
        MyNetWork.getData("customer/businessInquiries", param, new IOnNetworkBack() {
            @Override
            public void onSuccess(JSONArray jsonArray, Object obj) {
                //连接成功，读取数据并显示
                try {
                    // Only the first element of the returned array is read; an empty array throws
                    // and the catch switches to the no-data view.
                    JSONObject result = jsonArray.getJSONObject(0);
                    //提取信息
                    String message = result.getString("message");
                    // setData runs before the "result" check. When "result" is an empty string,
                    // getJSONObject("result") inside setData throws, setData catches it itself and
                    // fills nothing, and the branch below then shows the no-data view.
                    setData(result);
                    animationDrawable.stop();
                    // A nested object read with getString comes back as its JSON text, which is
                    // not empty, so a filled result takes the else branch.
                    if (result.getString("result").equals("")) {
                        Toast.makeText(BusinessResultActivity.this, message + "，请检查输入的关键词是否有效", Toast.LENGTH_SHORT).show();
                        rl_loading.setVisibility(View.GONE);
                        src.setVisibility(View.GONE);
                        nodata.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(BusinessResultActivity.this, message, Toast.LENGTH_SHORT).show();
                        rl_loading.setVisibility(View.GONE);
                        src.setVisibility(View.VISIBLE);
                        nodata.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    animationDrawable.stop();
                    rl_loading.setVisibility(View.GONE);
                    src.setVisibility(View.GONE);
                    nodata.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onFail(String errorInfo) {
                // Shows only the text after the first ';'. For example, "500;busy;retry" is split
                // into at most two parts and "busy;retry" is shown.
                Toast.makeText(BusinessResultActivity.this, errorInfo.split(";",2)[1], Toast.LENGTH_SHORT).show();
                animationDrawable.stop();
                rl_loading.setVisibility(View.GONE);
                src.setVisibility(View.GONE);
                nodata.setVisibility(View.VISIBLE);
            }
            @Override
            public void onError(Exception ex) {
                // Any exception from the network layer is only logged and ends on the same no-data
                // view as a failed response.
                ex.printStackTrace();
                animationDrawable.stop();
                rl_loading.setVisibility(View.GONE);
                src.setVisibility(View.GONE);
                nodata.setVisibility(View.VISIBLE);
            }
        });
    }
    /***
     * 设置界面数据
     */
    private void setData(JSONObject object) {
        try {
            ((TextView) findViewById(R.id.companyName)).setText(object.getJSONObject("result").getString("companyName"));
            ((TextView) findViewById(R.id.businessStatus)).setText(object.getJSONObject("result").getString("businessStatus"));
            ((TextView) findViewById(R.id.creditCode)).setText(object.getJSONObject("result").getString("creditCode"));
            ((TextView) findViewById(R.id.faRen)).setText(object.getJSONObject("result").getString("faRen"));
            ((TextView) findViewById(R.id.regMoney)).setText(object.getJSONObject("result").getString("regMoney"));
            ((TextView) findViewById(R.id.issueTime)).setText(object.getJSONObject("result").getString("issueTime"));
            String phone = object.getJSONObject("result").getString("phone");
            // A JSON null comes back from getString as the text "null", so it is caught here along
            // with the empty string and replaced by a placeholder.
            if ("".equals(phone)||phone==null||"null".equals(phone)){
                ((TextView) findViewById(R.id.phone)).setText("暂无电话");
            }else{
                ((TextView) findViewById(R.id.phone)).setText(phone);
            }
            String webStie = object.getJSONObject("result").getString("webSite");
            if ("".equals(webStie)||webStie==null||"null".equals(webStie)){
                ((TextView) findViewById(R.id.webSite)).setText("暂无网址");
            }else{
                ((TextView) findViewById(R.id.webSite)).setText(webStie);
            }
            String email = object.getJSONObject("result").getString("email");
            if ("".equals(email)||email==null||"null".equals(email)){
                ((TextView) findViewById(R.id.email)).setText("暂无邮箱");
            }else{
                ((TextView) findViewById(R.id.email)).setText(email);
            }
            String address = object.getJSONObject("result").getString("address");
            if ("".equals(address)||address==null||"null".equals(address)){
                ((TextView) findViewById(R.id.address)).setText("暂无地址");
            }else{
                ((TextView) findViewById(R.id.address)).setText(address);
            }
            ((TextView) findViewById(R.id.faren)).setText(object.getJSONObject("result").getString("faRen"));
            ((TextView) findViewById(R.id.clrq)).setText(object.getJSONObject("result").getString("issueTime"));
            ((TextView) findViewById(R.id.zczb)).setText(object.getJSONObject("result").getString("regMoney"));
            // Only the empty string maps to the placeholder here; a JSON null would be shown as
            // the literal text "null".
            String regnumber = object.getJSONObject("result").getString("regNumber");
            if ("".equals(regnumber)){
                ((TextView) findViewById(R.id.gszch)).setText("暂无");
            }else {
                ((TextView) findViewById(R.id.gszch)).setText(regnumber);
            }
            ((TextView) findViewById(R.id.jgdm)).setText(object.getJSONObject("result").getString("companyCode"));
            ((TextView) findViewById(R.id.xxdm)).setText(object.getJSONObject("result").getString("creditCode"));
            ((TextView) findViewById(R.id.sbh)).setText(object.getJSONObject("result").getString("creditCode"));
            ((TextView) findViewById(R.id.jyzt)).setText(object.getJSONObject("result").getString("businessStatus"));
            ((TextView) findViewById(R.id.qylx)).setText(object.getJSONObject("result").getString("regType"));
            ((TextView) findViewById(R.id.yyqx)).setText(object.getJSONObject("result").getString("bussiness"));
            ((TextView) findViewById(R.id.djjg)).setText(object.getJSONObject("result").getString("regOrgName"));
            ((TextView) findViewById(R.id.jyfw)).setText(object.getJSONObject("result").getString("bussinessDes"));
            // Row click listeners are attached only after every field above has parsed. If any
            // field is missing, the rows stay inert; the back arrow works from onCreate on.
            rl_djxx.setOnClickListener(this);
            rl_gdxx.setOnClickListener(this);
            rl_bgjl.setOnClickListener(this);
            rl_bzxr.setOnClickListener(this);
            rl_fypjs.setOnClickListener(this);
            // The result's change records and shareholders, for rl_bgjl and ll_gdxx.
            setUpData(object.getJSONObject("result").getJSONArray("bgjl"));
            // Reached only if "bgjl" exists, because a missing "bgjl" array throws on the previous
            // line first.
            setGdData(object.getJSONObject("result").getJSONArray("gdxx"));
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /***
     * 变更记录
     * @param updataList
     */
    private void setUpData(JSONArray updataList) {
        // num runs across all groups, not per group, and is padded to two digits below ten. For
        // two groups with 2 and 9 entries, the numbers run "01" to "11", with "10" and "11"
        // unpadded.
        int num =1;
        for (int i=0;i<updataList.length();i++) {
            try {
                // Each outer entry is a date group; each of its content entries becomes one bean
                // carrying the group's date.
                JSONObject updata = updataList.getJSONObject(i);
                JSONArray content = updata.getJSONArray("content");
                for (int j=0;j<content.length();j++){
                JSONObject json =content.getJSONObject(j);

                UpDataMessage bean = new UpDataMessage();
                if (num<10){
                    bean.setNum("0"+num);
                }else{
                    bean.setNum(""+num);
                }
                bean.setDate(updata.getString("date"));
                bean.setBgsx(json.getString("bgsx"));
                bean.setBgq(json.getString("bgq"));
                bean.setBgh(json.getString("bgh"));
                // If a later content entry fails, the beans added before it stay and num is not
                // advanced for the failed one. The catch abandons the rest of that group only, and
                // the next group continues the numbering.
                list1.add(bean);
                num++;}
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        // Logs the collected records for debugging; it has no effect on the UI.
        Log.i("list",list1.toString());
    }

    /***
     * 股东信息
     * @param gdList
     */
    private void setGdData(JSONArray gdList) {
        // Each shareholder is inflated from gd_item and appended to ll_gdxx, so a second call
        // would add duplicate rows. Only the onCreate path calls it.
        for (int i=0;i<gdList.length();i++) {
            try {
                JSONObject gd = gdList.getJSONObject(i);
                // Inflated with no parent and then added with addView, so the item's root layout
                // attributes from XML are not applied.
                LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.gd_item, null);
                TextView name = (TextView) view.findViewById(R.id.name);
                TextView cgbl = (TextView) view.findViewById(R.id.cgbl);
                name.setText(gd.getString("gdName"));
                String proportion =gd.getString("proportion");
                // An empty proportion shows the placeholder in the default colour; any other value
                // is shown as received and tinted rgb(255,185,35).
                if ("".equals(proportion)){
                    cgbl.setText("暂无");
                }else{
                    cgbl.setText(proportion);
                    cgbl.setTextColor(Color.rgb(255,185,35));
                }
                ll_gdxx.addView(view);
            }catch (JSONException e){
                // A bad entry is skipped on its own; rows before and after it are still added.
                e.printStackTrace();
            }
        }
    }


    /***
     *被执行人
     * @param executedPerson
     */
    private void setExecutedPerson(JSONArray executedPerson) {
        // Builds one ExecutedPerson per entry into list2; an entry missing any of its five keys is
        // skipped after logging.
        for (int i=0;i<executedPerson.length();i++) {
            try {
            JSONObject json = executedPerson.getJSONObject(i);
                ExecutedPerson bean= new ExecutedPerson();
                bean.setNum(json.getString("num"));
                bean.setDate(json.getString("date"));
                bean.setExecMoney(json.getString("execMoney"));
                bean.setCourt(json.getString("court"));
                bean.setName(json.getString("name"));
                list2.add(bean);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    /***
     *法院裁判文书
     * @param judge
     */
    private void setJudge(JSONArray judge ) {
        // Builds one Judge per entry into list3; an entry missing title, ch, num or date is
        // skipped.
        for (int i=0;i<judge.length();i++) {
            try {
                JSONObject json = judge.getJSONObject(i);
                Judge bean = new Judge();
                bean.setTitle(json.getString("title"));
                bean.setCh(json.getString("ch"));
                bean.setNum(json.getString("num"));
                bean.setDate(json.getString("date"));
                list3.add(bean);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_img:
                finish();
                break;
            case R.id.rl_djxx:
                // Compares the constant state of the arrow's current drawable with a freshly
                // loaded down3x, which identifies the resource rather than the object. If the
                // arrow matches neither down3x nor up3x, the tap changes nothing.
                if (djxx_img.getDrawable().getCurrent().getConstantState().equals(ContextCompat.getDrawable(this, R.drawable.down3x).getConstantState())) {
                    // 收起状态：展开
                    ll_djxx.setVisibility(View.VISIBLE);
                    // Swapping the arrow records the open state, since no separate flag is kept.
                    djxx_img.setImageResource(R.drawable.up3x);
                } else if (djxx_img.getDrawable().getCurrent().getConstantState().equals(ContextCompat.getDrawable(this, R.drawable.up3x).getConstantState())) {
                    // 展开状态：收起
                    ll_djxx.setVisibility(View.GONE);
                    djxx_img.setImageResource(R.drawable.down3x);
                }
                break;
            case R.id.top_djxx:
                        // Collapses the registration section and resets its arrow. The next scroll
                        // event runs panduan again and may show the pinned header once more.
                        top_djxx.setVisibility(View.GONE);
                        ll_djxx.setVisibility(View.GONE);
                        djxx_img.setImageResource(R.drawable.down3x);
                break;
            case R.id.rl_gdxx:
                // Same toggle as the registration section, applied to the shareholder list built
                // by setGdData.
                if (gdxx_img.getDrawable().getCurrent().getConstantState().equals(ContextCompat.getDrawable(this, R.drawable.down3x).getConstantState())) {
                    // 收起状态：展开
                    ll_gdxx.setVisibility(View.VISIBLE);
                    gdxx_img.setImageResource(R.drawable.up3x);
                } else if (gdxx_img.getDrawable().getCurrent().getConstantState().equals(ContextCompat.getDrawable(this, R.drawable.up3x).getConstantState())) {
                    // 展开状态：收起
                    ll_gdxx.setVisibility(View.GONE);
                    gdxx_img.setImageResource(R.drawable.down3x);
                }
                break;
            case R.id.rl_bgjl:
                Intent updataacity= new Intent(BusinessResultActivity.this, UpDataActivity.class);
                // list1 is sent as a Serializable extra, so UpDataMessage must stay serializable.
                // setUpData fills it from the result's "bgjl".
                updataacity.putExtra("list",(Serializable)list1);
                startActivity(updataacity);
                break;
            case R.id.rl_bzxr:
                Intent executacity= new Intent(BusinessResultActivity.this, ExecutePersonActivity.class);
                // Passes the original keyword rather than list2, so ExecutePersonActivity gets
                // only the search text.
                executacity.putExtra("msg",msg);
                startActivity(executacity);
                break;
            case R.id.rl_fypjs:
               Intent judgeacity= new Intent(BusinessResultActivity.this, JudgeActivity.class);
                // Likewise passes only the keyword to JudgeActivity; list3 is not sent.
                judgeacity.putExtra("msg",msg);
                startActivity(judgeacity);
                break;
            default:
                break;
        }
    }
}
