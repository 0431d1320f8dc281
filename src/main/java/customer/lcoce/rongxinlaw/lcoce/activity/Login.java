/*
 * Lets a user sign in either with phone plus SMS code (pager page 0) or phone plus password (page
 * 1). The login button's tag holds the active mode, and that mode picks both the validation branch
 * and the request sent. On success, the first JSON record fills App's static session fields and
 * the stored preferences, and a cached PersonInfo is saved. A JMessage account keyed by the phone
 * is then registered and logged in, the JPush registration id is uploaded, and the activity
 * navigates based on the "te" and "service" extras. Sending a code starts a background countdown
 * thread whose messages to the handler update and later re-enable the send button.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.stat.StatConfig;

import customer.lcoce.rongxinlaw.lcoce.App;
import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.bean.PersonInfo;
import customer.lcoce.rongxinlaw.lcoce.utils.MLoadingDialog;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.utils.MyPagerAdapter;
import customer.lcoce.rongxinlaw.lcoce.utils.NoScrollViewPager;
import customer.lcoce.rongxinlaw.lcoce.utils.RegularExpressionUtils;
import customer.lcoce.rongxinlaw.lcoce.utils.SheardPreferenceUtil;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 */
public class Login extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "Login";

    private View close;
    private Button login, loginNormal, loginPhone;
    private Button forgetPwd;
    private Button register;
    private View rootView;

    /**
     * Holds the two inflated pages in pager order: index 0 is the phone-plus-code page and index 1
     * is the phone-plus-password page. These indices match the values stored in the login button's
     * tag.
     */
    private ArrayList<View> viewContrainers;//视图容器
    private NoScrollViewPager viewPager;//内容区域
    private MyPagerAdapter pagerAdapter;//视图容器适配器
    /**
     * These fields come from the activity layout. initView declares locals with the same names for
     * the inflated pages, so the hiding done in onClick acts on these layout views, not on the
     * pages.
     */
    private View v1, v2;
    private Button sendSms;//发送验证码
    private TextView text_service;//服务协议
    private TextView tv_bottom;

    /**
     * Runs on the main thread and receives the countdown thread's messages. Message -9 shows the
     * remaining seconds and lowers count; -8 restores the send button and phone field and puts
     * count back to 60.
     */
    private Handler handler;//倒计时handler
    private Thread countThread;//倒计时线程
    /**
     * sendSms shows 60 first, and the first -9 also shows 60 before decrementing, so the text goes
     * 60, 60, 59, … 1 before -8 resets it.
     */
    private int count = 60;//验证码重新发送的时间
    private ImageView icoOne, icoTwo, img_wrong1, img_wrong2;//用户和密码输入框的图标
    
    EditText phoneOne, verifyCode;//手机号码,验证码
    EditText phoneSecond, password;
    /**
     * Stays null until a code request succeeds, so in code mode verifyInput fails with "验证码不正确"
     * until then. After a reply of "false" it holds that text.
     */
    private String codeData;//验证码回调数据
    private Dialog netDialog;//loading对话框
    /**
     * One error label shared by both pages; each page switch decides again whether it is shown.
     */
    private TextView phone_geshi;

    /**
     * Read from the "te" extra, defaulting to -1; when it equals 1, a successful login simply
     * finishes instead of routing by source.
     */
    int te;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login);

        initView();
        te = getIntent().getIntExtra("te",-1);
        // zt may become null if the extra is absent; the navigation checks call equals on the
        // literals, so null falls through to the MainActivity branch.
        zt = getIntent().getStringExtra("service");
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case -9:
                        // Post-decrement shows the current value and then lowers it for the next
                        // tick.
                        sendSms.setText("重新发送(" + count-- + ")");
                        break;
                    case -8:
                        sendSms.setText("获取验证码");
                        sendSms.setClickable(true);
                        phoneOne.setEnabled(true);
                        sendSms.setBackgroundResource(R.drawable.btn_login_normal);
                        // Resetting here lets the next sendSms press start again from 60.
                        count = 60;
                        break;
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        // Interrupting makes the countdown's sleep throw, which ends its loop early. Clearing the
        // handler's queue then drops messages that are already waiting.
        if (countThread != null) {
            countThread.interrupt();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private String zt = "";

    private void initView() {
        phone_geshi = (TextView) findViewById(R.id.phone_geshi);
        text_service = (TextView) findViewById(R.id.text_service);
        // Html.fromHtml renders only the agreement title in the blue font color; the whole label
        // is clickable and opens UserServiceActivity.
        String str = "点击[登录]即表示您同意《<font color=\"#2e60ab\">" + "律者用户注册协议" + "</font>》";
        text_service.setText(Html.fromHtml(str));
        text_service.setOnClickListener(this);
        tv_bottom = (TextView) findViewById(R.id.tv_bottom);
        tv_bottom.setText("示例公司 版权所有" + "\n" + "copyright © 2016-2020 Example Co." + "\n" + "All Rights Reserved");

        v1 = findViewById(R.id.v1);
        v2 = findViewById(R.id.v2);
        login = (Button) findViewById(R.id.login);
        login.setOnClickListener(this);
        close = findViewById(R.id.close);
        close.setOnClickListener(this);
        loginNormal = (Button) findViewById(R.id.login_normal);
        loginNormal.setOnClickListener(this);
        loginPhone = (Button) findViewById(R.id.login_phone);
        loginPhone.setOnClickListener(this);
        forgetPwd = (Button) findViewById(R.id.forget_pwd);
        forgetPwd.setOnClickListener(this);
        register = (Button) findViewById(R.id.register);
        register.setOnClickListener(this);
        rootView = findViewById(R.id.rootView);
        rootView.setOnClickListener(this);

        viewContrainers = new ArrayList<View>();
        LayoutInflater inflater = LayoutInflater.from(this);
        // The pages are inflated without a parent because MyPagerAdapter receives them as a list
        // and is expected to attach them.
        View v1 = inflater.inflate(R.layout.login_by_phone, null);
        sendSms = (Button) v1.findViewById(R.id.sendSms);
        img_wrong1 = (ImageView) v1.findViewById(R.id.img_wrong1);
        sendSms.setOnClickListener(this);
        viewContrainers.add(v1);
        phoneOne = (EditText) v1.findViewById(R.id.phone_act);
        verifyCode = (EditText) v1.findViewById(R.id.verifyCode);

        View v2 = inflater.inflate(R.layout.login_by_normal, null);
        viewContrainers.add(v2);
        phoneSecond = (EditText) v2.findViewById(R.id.phone_normal);
        password = (EditText) v2.findViewById(R.id.password);
        img_wrong2 = (ImageView) v2.findViewById(R.id.img_wrong2);
        phoneSecond.setText("");
        password.setText("");

        viewPager = (NoScrollViewPager) findViewById(R.id.login_viewpager);
        pagerAdapter = new MyPagerAdapter(viewContrainers);
        viewPager.setAdapter(pagerAdapter);
        // The tag and the pager must start on the same page; onClick reads only the tag to decide
        // which inputs to validate and send.
        login.setTag(0);//默认为显示验证码登录
        viewPager.setCurrentItem(0);

        /**
         * 对输入框进行监听，
         */
        phoneOne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The error styling is cleared only when the field becomes empty. Editing to
                // another non-empty value keeps the red text until the next validation passes.
                if (s.length() == 0) {
                    phone_geshi.setVisibility(View.GONE);
                    img_wrong1.setVisibility(View.GONE);
                    phoneOne.setTextColor(Color.parseColor("#292929"));
                }
            }
        });

        phoneSecond.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    phone_geshi.setVisibility(View.GONE);
                    img_wrong2.setVisibility(View.GONE);
                    phoneSecond.setTextColor(Color.parseColor("#292929"));
                }
            }
        });
    }

    /**
     * 验证用户信息格式是否正确
     *
     * @param tag 0:手机+验证码   1：手机+密码
     * @return true:表示输入格式正确   false:输入格式不正确
     */
    boolean verifyInput(int tag) {
        // Checks run in order and stop at the first failure, which shows the shared label and
        // returns false. The format failure does not set the label's text, so the label keeps
        // whatever message it last held.
        if (tag == 0) {
            if (phoneOne.getText().toString().trim().isEmpty()) {
                phone_geshi.setVisibility(View.VISIBLE);
                phone_geshi.setText("手机号不能为空");
                return false;
            }
            if (!RegularExpressionUtils.isPhone(phoneOne.getText().toString().trim())) {
                phone_geshi.setVisibility(View.VISIBLE);
                img_wrong1.setVisibility(View.VISIBLE);
                phoneOne.setTextColor(Color.parseColor("#ff5252"));
                return false;
            }
            if (verifyCode.getText().toString().trim().isEmpty()) {
                phone_geshi.setVisibility(View.VISIBLE);
                phone_geshi.setText("验证码不能为空");
                return false;
            }
            // The entered code is compared with the value the getcode request returned. The login
            // request then still sends it as "captcha".
            if(!verifyCode.getText().toString().trim().equals(codeData)) {
                phone_geshi.setVisibility(View.VISIBLE);
                phone_geshi.setText("验证码不正确");
                return false;
            }
        } else {
            if (phoneSecond.getText().toString().trim().isEmpty()) {
                phone_geshi.setVisibility(View.VISIBLE);
                phone_geshi.setText("手机号不能为空");
                return false;
            }
            if (!RegularExpressionUtils.isPhone(phoneSecond.getText().toString().trim())) {
                phone_geshi.setVisibility(View.VISIBLE);
                img_wrong2.setVisibility(View.VISIBLE);
                phoneSecond.setTextColor(Color.parseColor("#ff5252"));
                return false;
            }
            if (password.getText().toString().trim().isEmpty()) {
                phone_geshi.setVisibility(View.VISIBLE);
                phone_geshi.setText("密码不能为空");
                return false;
            }
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                // Closing always goes to MainActivity and removes login from the back stack,
                // whatever page opened it.
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.login:
                Map<String, String> parm = null;
                String url = null;
                // The tag is only ever set to the Integer 0 or 1, so this unboxing cast holds. If
                // it were neither, url and parm would stay null.
                int currentItem = (int) login.getTag();//获取当前tag
                if (verifyInput(currentItem)) {
                    if (currentItem == 0) {//0：手机+验证码方式
                        phone_geshi.setVisibility(View.GONE);
                        img_wrong1.setVisibility(View.GONE);
                        phoneOne.setTextColor(Color.parseColor("#292929"));
                        parm = new HashMap<String, String>();
                        parm.put("username", phoneOne.getText().toString().trim());
                        parm.put("captcha", verifyCode.getText().toString().trim());
                        parm.put("uuid", App.UUID);
                        url = "Index/mobile_login";
                    } else if (currentItem == 1) {//1：手机+密码方式
                        phone_geshi.setVisibility(View.GONE);
                        img_wrong2.setVisibility(View.GONE);
                        phoneSecond.setTextColor(Color.parseColor("#292929"));
                        parm = new HashMap<>();
                        parm.put("username", phoneSecond.getText().toString().trim());
                        parm.put("password", password.getText().toString().trim());
                        // Password login sends a fixed id "0" and an empty token alongside the
                        // credentials.
                        parm.put("id", "0");
                        parm.put("token", "");
                        parm.put("uuid", App.UUID);

                        url = "Index/user_login";
                    }
                    // Each of the three callbacks closes this dialog before doing anything else.
                    netDialog = MLoadingDialog.showAndCreateDialog(this);//显示Loading对话框
                    MyNetWork.getData(url, parm, new IOnNetworkBack() {
                        @Override
                        public void onSuccess(JSONArray array, Object msg) {
                            MLoadingDialog.closeDialog(netDialog);//关闭Loading窗
                            Toast.makeText(Login.this, (String) msg, Toast.LENGTH_SHORT).show();

                            try {
                                // Only the first element of the array is used. A missing key on
                                // any getString throws JSONException, caught below, which skips
                                // the remaining saves; the JMessage, JPush and navigation steps
                                // after the catch still run.
                                JSONObject jsonObject = array.getJSONObject(0);
                                App.TOKEN = jsonObject.getString("token");
                                App.USERID = jsonObject.getString("id");
                                App.LOGIN_STATE = App.LoginState.HAVE_LOGIN;
                                App.USER_NAME = jsonObject.getString("name");
                                App.JMESSAGE_NAME = jsonObject.getString("phone");
                                App.AVATAR = jsonObject.getString("avatar");
                                StatConfig.setCustomUserId(Login.this, App.JMESSAGE_NAME);

                                Utils.savePreference(Login.this, "is_login", "true");
                                Utils.savePreference(Login.this, "token", App.TOKEN);
                                Utils.savePreference(Login.this, "user_id", App.USERID);
                                Utils.savePreference(Login.this, "user_name", App.USER_NAME);
                                Utils.savePreference(Login.this, "jmessage_name", App.JMESSAGE_NAME);

                                Log.i("login", App.USERID + "---" + App.UUID);

                                // isNull is checked so that a JSON null is stored as an empty
                                // string; org.json's getString would otherwise return the text
                                // "null".
                                Utils.savePreference(Login.this, "name", jsonObject.isNull("name") ? "" : jsonObject.getString("name"));
                                Utils.savePreference(Login.this, "phone", jsonObject.isNull("phone") ? "" : jsonObject.getString("phone"));
                                Utils.savePreference(Login.this, "addr", jsonObject.isNull("addr") ? "" : jsonObject.getString("addr"));
                                Utils.savePreference(Login.this, "email", jsonObject.isNull("email") ? "" : jsonObject.getString("email"));
                                Utils.savePreference(Login.this, "weichat", jsonObject.isNull("weichat") ? "" : jsonObject.getString("weichat"));
                                Utils.savePreference(Login.this, "qq", jsonObject.isNull("qq") ? "" : jsonObject.getString("qq"));
                                Utils.savePreference(Login.this, "gender", jsonObject.isNull("gender") ? "" : jsonObject.getString("gender"));
                                Utils.savePreference(Login.this, "avatar", jsonObject.isNull("avatar") ? "" : jsonObject.getString("avatar"));
                                Gson gson = new Gson();
                                Type personInfoToken = new TypeToken<PersonInfo>() {
                                }.getType();
                                // The whole record is mapped onto PersonInfo by Gson, so field
                                // names in PersonInfo must match the JSON keys.
                                PersonInfo personInfo = gson.fromJson(jsonObject.toString(), personInfoToken);
                                Log.d(TAG, personInfo.toString());
                                // The received balance is divided by 100 before caching; for
                                // example 1250 is stored as 12.5.
                                personInfo.balance = personInfo.balance / 100.0f;
                                SheardPreferenceUtil.saveCachePersonInfo(Login.this, personInfo);
                                // The tag is read again at reply time; only password mode keeps
                                // the password, and code mode overwrites any stored one with an
                                // empty string.
                                if ((int) login.getTag() == 1) {
                                    Utils.savePreference(Login.this, "password", password.getText().toString().trim());
                                } else {
                                    Utils.savePreference(Login.this, "password", "");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The phone is read back from the preference written above and is used
                            // as both the JMessage username and password.
                            final String phone = Utils.getPreference(Login.this, "phone");
                            // 注册JMessage账号，完成后登录
                            JMessageClient.register(phone, phone, new BasicCallback() {
                                @Override
                                public void gotResult(int responseCode, final String responseMessage) {
                                    Log.i("JMessageClient注册", "gotResult: " + responseMessage);
                                    JMessageClient.login(phone, phone, new BasicCallback() {
                                        @Override
                                        public void gotResult(int responseCode, final String responseMessage) {
                                            if (responseCode != 0) {
                                                Log.i("JMessageClient登录", "gotResult: " + responseMessage);
                                            }
                                        }
                                    });
                                }
                            });

                            //上传极光推送的registrationId
                            String registrationId = JPushInterface.getRegistrationID(Login.this);
                            Log.i(TAG, "REGISTRATION ID: " + registrationId);
                            // The id is uploaded only when non-empty. Its callbacks ignore
                            // failures, so login never waits on or reacts to this request.
                            if (registrationId != null && !registrationId.isEmpty()) {
                                Map<String, String> map = new HashMap<>();
                                map.put("registrationId", registrationId);
                                MyNetWork.getData("Customer/setRegistrationId", map, new IOnNetworkBack() {
                                    @Override
                                    public void onSuccess(JSONArray array, Object msg) {
                                        Log.i(TAG, "onSuccess: MConfig.SET_REGISTRATION_ID");
                                    }

                                    @Override
                                    public void onFail(String msg) {

                                    }

                                    @Override
                                    public void onError(Exception exception) {

                                    }
                                });
                            }

                            //te为1时直接返回上一页，否则按来源跳转
                            if(te == 1){
                                finish();
                            }else {
                                if ("phone".equals(zt)) {
                                    startActivity(new Intent(Login.this, PhoneConsultActivity.class));
                                    finish();
                                } else if ("online".equals(zt)) {
                                    startActivity(new Intent(Login.this, OnlineConsultActivity.class));
                                    finish();
                                } else if ("contract".equals(zt)) {
                                    startActivity(new Intent(Login.this, ContractActivity.class));
                                    finish();
                                } else if ("findlawyer".equals(zt)) {
                                    startActivity(new Intent(Login.this, FindLawyerActivity.class));
                                    finish();
                                } else {
                                    // This branch does not finish inside the if; the finish call
                                    // after the whole block closes login on this path too.
                                    Intent intent = new Intent(Login.this, MainActivity.class);
                                    startActivity(intent);
                                }
                            }
                            // Runs on every success path, so login is always removed once the
                            // reply is handled.
                            finish();
                        }

                        @Override
                        public void onFail(String msg) {
                            MLoadingDialog.closeDialog(netDialog);//关闭Loading窗
                            // The message is split at the first semicolon and only the second part
                            // is shown. Text containing "账号" goes to the inline label; anything
                            // else is a toast and hides the label. For example, "x;账号不存在" shows
                            // "账号不存在" inline.
                            if (msg.split(";", 2)[1].contains("账号")) {
                                phone_geshi.setVisibility(View.VISIBLE);
                                phone_geshi.setText(msg.split(";", 2)[1]);
                            } else {
                                phone_geshi.setVisibility(View.GONE);
                                Toast.makeText(Login.this, msg.split(";", 2)[1], Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            MLoadingDialog.closeDialog(netDialog);//关闭Loading窗
                            Log.i("Login", "onError: ");
                            Toast.makeText(Login.this, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
            case R.id.login_normal:
                // The agreement line is hidden for password mode even when that mode is already
                // active.
                text_service.setVisibility(View.GONE);
                // Only acts when the mode actually changes, so tapping the active tab keeps the
                // current page and styling.
                if (1 != (int) login.getTag()) {
                    login.setTag(1);
                    viewPager.setCurrentItem(1);
                    v1.setVisibility(View.GONE);
                    v2.setVisibility(View.GONE);
                    loginNormal.setTextColor(Color.rgb(46, 96, 171));
                    loginPhone.setTextColor(Color.rgb(45, 45, 45));
                    loginNormal.setTextSize(18);
                    loginPhone.setTextSize(16);
                    // The shared error label is shown again only if this page still has a visible
                    // format-error icon.
                    if (img_wrong2.getVisibility() == View.VISIBLE) {
                        phone_geshi.setVisibility(View.VISIBLE);
                    } else {
                        phone_geshi.setVisibility(View.GONE);
                    }

                }
                break;
            case R.id.login_phone:
                text_service.setVisibility(View.VISIBLE);
                if (0 != (int) login.getTag()) {
                    login.setTag(0);
                    viewPager.setCurrentItem(0);
                    v1.setVisibility(View.GONE);
                    v2.setVisibility(View.GONE);
                    loginPhone.setTextColor(Color.rgb(46, 96, 171));
                    loginNormal.setTextColor(Color.rgb(45, 45, 45));
                    loginNormal.setTextSize(16);
                    loginPhone.setTextSize(18);
                    // Mirrors the password tab: the label reappears only when the phone page's own
                    // error icon is visible.
                    if (img_wrong1.getVisibility() == View.VISIBLE) {
                        phone_geshi.setVisibility(View.VISIBLE);
                    } else {
                        phone_geshi.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.rootView://点击空白区域去掉软键盘
                // Taps on empty background reach the root view and close the soft keyboard.
                Utils.closeSoftKeyBoard(this, v);
                break;
            // Registration and password recovery both start the same phone-verification screen.
            case R.id.register:
            case R.id.forget_pwd:
                Utils.toAct(this, VerifyPhone.class, null);
                break;
            case R.id.text_service:
                //《律者用户注册协议》
                startActivity(new Intent(this, UserServiceActivity.class));
                break;
            case R.id.sendSms:
                // Validates only the phone here, separately from verifyInput, and sets explicit
                // label text for each failure.
                String phone = phoneOne.getText().toString().trim();
                if (phone.isEmpty()) {
                    phone_geshi.setVisibility(View.VISIBLE);
                    phone_geshi.setText("手机号不能为空");
                    return;
                }
                if (!RegularExpressionUtils.isPhone(phone)) {
                    phone_geshi.setVisibility(View.VISIBLE);
                    img_wrong1.setVisibility(View.VISIBLE);
                    phoneOne.setTextColor(Color.parseColor("#ff5252"));
                    phone_geshi.setVisibility(View.VISIBLE);
                    phone_geshi.setText("请输入正确的手机号");//账号格式不正确
                    return;
                }
                phone_geshi.setVisibility(View.GONE);
                img_wrong1.setVisibility(View.GONE);
                phoneOne.setTextColor(Color.parseColor("#292929"));
                // Locking the phone field during the countdown keeps the number on screen the same
                // as the one the code was sent to.
                phoneOne.setEnabled(false);
                sendSms.setClickable(false);
                sendSms.setBackgroundResource(R.drawable.login_shape_two);
                sendSms.setText("重新发送(" + count + ")");
                //60秒倒计时
                countThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //计时器
                        for (int i = 60; i > 0; i--) {
                            handler.sendEmptyMessage(-9);
                            if (i <= 0) {
                                break;
                            }
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                        handler.sendEmptyMessage(-8);
                    }
                });
                countThread.start();
                //发送验证码接口

                Map<String, String> param = new HashMap<String, String>();
                param.put("mobile", phoneOne.getText().toString().trim());
                param.put("type", "login");
                MyNetWork.getData("index/getcode", param, new IOnNetworkBack() {

                    @Override
                    public void onSuccess(JSONArray array, Object msg) {
                        // The reply message becomes the expected code; a reply of "false" is
                        // treated as a send failure and shown in the label.
                        codeData = msg + "";
                        if ("false".equals(codeData)) {
                            phone_geshi.setVisibility(View.VISIBLE);
                            phone_geshi.setText("发送失败，请稍候再试");
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        // A failure reply only shows a toast; the countdown keeps running until it
                        // ends on its own.
                        Toast.makeText(Login.this, msg.split(";", 2)[1], Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Exception e) {
                        // Stopping the countdown on a network error makes the thread post -8 right
                        // away, so the button is usable again without waiting.
                        countThread.interrupt();
                        Toast.makeText(Login.this, "获取验证码失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
        }
    }
}
