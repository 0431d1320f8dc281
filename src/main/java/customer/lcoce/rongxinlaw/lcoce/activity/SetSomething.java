/*
 * Edits one field of the cached profile, chosen by the integer "opt" intent extra: name, email,
 * QQ, WeChat or address through a text box, or gender through two choice rows. On save, the new
 * value goes into the in-memory PersonInfo and is sent to Customer/changeValue under the server
 * field name held in parmType. Only on success is the profile written to shared preferences and
 * the screen closed. onCreate loads personInfo from the cache before initView, which reads it to
 * prefill the form.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.bean.PersonInfo;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.utils.RegularExpressionUtils;
import customer.lcoce.rongxinlaw.lcoce.utils.SheardPreferenceUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class SetSomething extends BaseActivity implements View.OnClickListener {
    View back;
    TextView title;
    EditText text;//文本输入栏
    private TextView save;
    View ll_sex,ll_text;
    View man,woman,choseMan,choseWoman;
    String sexStr;
    int opt;
    String parmType;
    PersonInfo personInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_something);
        // Defaults to -1 when the extra is absent, a value that matches no case in initView or
        // setPersonInfo.
        opt = this.getIntent().getIntExtra("opt",-1);//从那个界面传过来的

        // This must run before initView, which reads personInfo fields to prefill the form.
        personInfo = SheardPreferenceUtil.getCachePersonInfo(this);
        initView();
    }

    private void initView() {
        back = findViewById(R.id.head_view_left_img);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        save = (TextView) findViewById(R.id.head_view_right_text);
        save.setText("保存");
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(this);
        text = (EditText) findViewById(R.id.text);
        title = (TextView) findViewById(R.id.head_view_title_text);
        // Each case sets the title, prefills the input from the cache and stores the server field
        // name in parmType. There is no case for opt 1, and opt 5 replaces the text row with the
        // sex chooser.
        switch (opt){
            case 0://姓名
                title.setText("姓名");
                text.setText(personInfo.name);
                parmType = "name";
                break;
            case 2://邮箱
                title.setText("邮箱");
                text.setText(personInfo.email);
                parmType = "email";
                break;
             case 3://QQ
                title.setText("QQ");
                text.setText(personInfo.qq);
                parmType = "qq";
                break;
            case 4://微信
                title.setText("微信");
                text.setText(personInfo.weichat);
                parmType = "weichat";
                break;
            case 5://性别
                title.setText("性别");
                ll_sex = findViewById(R.id.choseSex);
                ll_sex.setVisibility(View.VISIBLE);

                ll_text = findViewById(R.id.ll_text);
                ll_text.setVisibility(View.GONE);
                man = findViewById(R.id.man);
                woman = findViewById(R.id.woman);
                choseMan = findViewById(R.id.choseMan);
                choseMan.setOnClickListener(this);
                choseWoman = findViewById(R.id.choseWoman);
                choseWoman.setOnClickListener(this);

                // Turns the stored sex into display text. "1" becomes 男, any other non-empty
                // string becomes 女, and an empty string defaults to 男. For example, sex 0 gives
                // "0", which takes the inner else branch and shows 女.
                sexStr = personInfo.sex+"";
                if (sexStr.isEmpty()){
                    sexStr = "男";
                }else{
                    if (sexStr.equals("1"))
                        sexStr = "男";
                    else
                        sexStr = "女";
                }
                // The text row is hidden in this mode but is still filled. Saving the gender reads
                // sexStr, not this field.
                text.setText(sexStr);
                // The chosen drawable marks the current option and nochoose3x marks the other one.
                if (sexStr.equals("男")){
                    man.setBackground(getResources().getDrawable(R.drawable.chosen_1110_3x));
                    woman.setBackground(getResources().getDrawable(R.drawable.nochoose3x));
                }else{
                    man.setBackground(getResources().getDrawable(R.drawable.nochoose3x));
                    woman.setBackground(getResources().getDrawable(R.drawable.chosen_1110_3x));
                }
                parmType = "gender";
                break;
            case 6://地址
                title.setText("地址");
                text.setText(personInfo.addr);
                parmType = "addr";
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_view_left_img:
                finish();
                break;
            case R.id.head_view_right_text://保存数据
                //保存XXX到后台
                Map map = new HashMap<>();
                // Gender is saved as 1 or 0 from sexStr. personInfo.sex is set again here so that
                // it also holds when the user saves without tapping either option.
                if (parmType.equals("gender")){
                    if (sexStr.equals("男")) {
                        map.put("value", 1);
                        value_sp = "1";
                        personInfo.sex = 1;
                    }else{
                        map.put("value", 0);
                        value_sp = "0";
                        personInfo.sex = 0;
                    }
                }else{
                    //校验数据
                    if (parmType.equals("email")){
                        // Only email is validated. On a bad address, the break leaves the switch
                        // before the request, so nothing is sent and personInfo keeps its earlier
                        // values.
                        if (!RegularExpressionUtils.isEmail(text.getText().toString().trim())) {//邮箱校验其他的直接通过
                            Toast.makeText(this, "请输入正确的邮箱账号", Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                    map.put("value",text.getText().toString().trim());
                    value_sp = text.getText().toString().trim();
                    // The in-memory profile changes before the request is sent. onFail and onError
                    // restore it from the cache.
                    setPersonInfo(text.getText().toString().trim());

                }
                map.put("type",parmType);
                // This put replaces the value stored above, so the request always carries value_sp
                // as a String. For example, 男 is sent as "1" rather than the Integer 1.
                map.put("value",value_sp);
                MyNetWork.getData("Customer/changeValue", map, new IOnNetworkBack() {
                    int count = 0;

                    @Override
                    public void onSuccess(JSONArray array, Object msg) {
                        // The cache is written only after the server accepts. On fail or error the
                        // screen stays open, shows a message and reloads personInfo from the cache.
                        SheardPreferenceUtil.saveCachePersonInfo(SetSomething.this,personInfo);
                        SetSomething.this.finish();
                    }

                    @Override
                    public void onFail(String msg) {
                        personInfo = SheardPreferenceUtil.getCachePersonInfo(SetSomething.this);
                        // Shows only the text after the first ';' in the server message.
                        Toast.makeText(SetSomething.this, msg.split(";", 2)[1], Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Exception e) {
                        personInfo = SheardPreferenceUtil.getCachePersonInfo(SetSomething.this);
                        Toast.makeText(SetSomething.this, "保存失败", Toast.LENGTH_SHORT).show();
                    }
                });

                break;
            case R.id.choseMan:
                // A choice updates personInfo.sex and sexStr at once, but nothing is sent or
                // cached until the header's save text is tapped.
                personInfo.sex = 1;
                sexStr = "男";
                man.setBackground(getResources().getDrawable(R.drawable.chosen_1110_3x));
                woman.setBackground(getResources().getDrawable(R.drawable.nochoose3x));
                break;
            case R.id.choseWoman:
                personInfo.sex = 0;
                sexStr = "女";
                man.setBackground(getResources().getDrawable(R.drawable.unchecked));
                woman.setBackground(getResources().getDrawable(R.drawable.chosen_1110_3x));
                break;

        }

    }
/**
 * Holds the string form of the value in the latest save. onClick sets it just before it is put
 * into the request map.
 */
String value_sp;
    /**
     * Copies a text value into the PersonInfo field that matches opt. Gender (opt 5) is written in
     * onClick instead, so it has no case here.
     */
    public void setPersonInfo(String value){
        switch (opt){
            case 0://姓名
                personInfo.name = value;
                break;
            case 2://邮箱
                personInfo.email = value;
                break;
            case 3://QQ
                personInfo.qq = value;
                break;
            case 4://微信
                personInfo.weichat = value;
                break;
            case 6://地址
                personInfo.addr = value;
                break;
        }
    }
}
