/*
 * Lets the user change their password after confirming an SMS verification code sent to the phone
 * stored in App. onCreate builds the views, routes every button through onClick, and creates a
 * main-thread Handler. getCode starts a background thread that posts countdown messages to that
 * Handler and requests a code, whose returned value is kept in codeData. sureChangePassword checks
 * the inputs on the device, including the typed code against codeData, then sends the new password
 * with the session values from App. onDestroy stops the countdown thread and drops queued
 * messages.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import customer.lcoce.rongxinlaw.lcoce.App;
import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.utils.RegularExpressionUtils;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 修改密码
 */
public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * 标题栏控件
     */
    private RelativeLayout rl_img;
    private TextView text_center;
    /**
     * 输入手机号控件
     */
    private TextView phone;
    /**
     * 输入验证码控件
     */
    private EditText code;
    /**
     * 输入新密码控件
     */
    private EditText newpassword;
    /**
     * 确认密码控件
     */
    private EditText surepassword;
    /**
     * 获取验证码按钮
     */
    private RelativeLayout rl_code;
    private TextView text_code;
    /**
     * 密码隐藏显示框
     */
    private RelativeLayout rl_visorgone;
    private RelativeLayout rl_visorgones;
    private ImageView img;
    private ImageView imgs;
    private TextView sure;

    /**
     * 验证码标识
     */
    String codeData;

    /**
     * 密码是否隐藏显示标记
     */
    private int vis = 0;
    /**
     * Works like vis, but for the confirm field surepassword and its icon imgs: 0 means the text
     * is hidden and 1 means it is shown.
     */
    private int viss = 0;
    Handler handler;
    private Thread countThread;
    /**
     * Number shown in the resend label. Each -9 message displays it and then decrements it, and -8
     * puts it back to 60.
     */
    int count = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initView();
        setClick();
        // Created after initView because its messages change text_code and rl_code. Built on the
        // main thread, it lets the countdown thread change the label only through posted messages.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case -9:
                        // count-- shows the value before decrementing it. With count at 60, the
                        // first tick shows 60 and leaves 59, so 60 ticks show 60 down to 1.
                        // Disabling rl_code on every tick keeps a second countdown from starting
                        // while one runs.
                        text_code.setText("重新发送(" + count-- + ")");
                        rl_code.setEnabled(false);
                        break;
                    case -8:
                        // Posted when the countdown loop ends or is interrupted. It re-enables the
                        // button and restores count so the next countdown starts at 60.
                        text_code.setText("获取验证码");
                        rl_code.setClickable(true);
                        rl_code.setEnabled(true);
                        count = 60;
                        break;
                }
            }
        };
    }

    /**
     * 初始化所有控件
     */
    private void initView() {
        rl_img = (RelativeLayout) findViewById(R.id.rl_img);
        text_center = (TextView) findViewById(R.id.text_center);
        phone = (TextView) findViewById(R.id.tv_phone);
        code = (EditText) findViewById(R.id.code);
        newpassword = (EditText) findViewById(R.id.newpassword);
        surepassword = (EditText) findViewById(R.id.surepassword);

        phone.setText(App.JMESSAGE_NAME);
        // The number comes from App and cannot be edited, so getCode and sureChangePassword
        // validate a fixed value.
        phone.setEnabled(false);
        rl_code = (RelativeLayout) findViewById(R.id.rl_code);
        text_code = (TextView) findViewById(R.id.text_code);

        rl_visorgone = (RelativeLayout) findViewById(R.id.rl_visorgone);
        rl_visorgones = (RelativeLayout) findViewById(R.id.rl_visorgones);
        img = (ImageView) findViewById(R.id.loadingImg);
        imgs = (ImageView) findViewById(R.id.loadingImgs);
        sure = (TextView) findViewById(R.id.sure);

        text_center.setText("修改密码");
    }

    /**
     * 设置控件点击事件
     */
    private void setClick() {
        rl_img.setOnClickListener(this);
        rl_code.setOnClickListener(this);
        rl_visorgone.setOnClickListener(this);
        rl_visorgones.setOnClickListener(this);
        sure.setOnClickListener(this);
    }

    /**
     * 控件点击事件处理
     *
     * @param v 被点击的控件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_img:
                finish();
                break;
            case R.id.rl_code:
                getCode();
                break;
            case R.id.rl_visorgone:
                // Each click swaps the eye icon, switches the field's input type between plain and
                // masked text, and flips the flag.
                if (vis == 0) {
                    img.setImageResource(R.drawable.visibility3x);
                    newpassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    vis = 1;
                } else if (vis == 1) {
                    img.setImageResource(R.drawable.novisibility3x);
                    newpassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    vis = 0;
                }
                break;
            case R.id.rl_visorgones:
                if (viss == 0) {
                    imgs.setImageResource(R.drawable.visibility3x);
                    surepassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    viss = 1;
                } else if (viss == 1) {
                    imgs.setImageResource(R.drawable.novisibility3x);
                    surepassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    viss = 0;
                }
                break;
            case R.id.sure:
                sureChangePassword();
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        String phoneStr = phone.getText().toString().trim();

        if (phoneStr.isEmpty()) {
            Toast.makeText(this, "请先填写手机号", Toast.LENGTH_SHORT).show();
        } else if (!RegularExpressionUtils.isPhone(phoneStr)) {
            Toast.makeText(this, "请填写正确的手机号", Toast.LENGTH_SHORT).show();
        } else {
            // Shows the label right away, before the worker thread's first message arrives.
            text_code.setText("重新发送(" + count + ")");
            countThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Posts 60 ticks one second apart. An interrupt ends sleep with an exception
                    // and breaks the loop, and -8 is still sent afterwards, so the button always
                    // comes back.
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

            // The request runs alongside the countdown. A late or failed reply does not stop the
            // countdown, except through onError.
            Map<String, String> param = new HashMap<>();
            param.put("mobile", phone.getText().toString().trim());
            param.put("type", "setpass");
            MyNetWork.getData("index/getcode", param, new IOnNetworkBack() {
                @Override
                public void onSuccess(JSONArray root, Object msg) {
                    codeData = msg + "";
                }

                @Override
                public void onFail(String msg) {
                    // The message is expected to look like "code;text", and only the part after
                    // the first semicolon is shown. The limit of 2 keeps later semicolons in the
                    // text, so "7;a;b" shows "a;b".
                    Toast.makeText(ChangePasswordActivity.this, msg.split(";", 2)[1], Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(Exception e) {
                    // Interrupting the countdown makes its thread post -8, so the user can ask for
                    // a new code at once instead of waiting out the minute.
                    if (countThread != null) {
                        countThread.interrupt();
                    }
                    Toast.makeText(ChangePasswordActivity.this, "获取验证码失败，请检查网络", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 确认修改密码点击事件
     */
    private void sureChangePassword() {
        // The checks run in order, and the first failing one shows its toast and sends nothing.
        // The length check and the sent value use the trimmed password, but the match check
        // compares the raw text of both fields, so a trailing space in only one field counts as a
        // mismatch.
        String phoneNum = phone.getText().toString().trim();
        String codeNum = code.getText().toString().trim();
        final String passwordNum = newpassword.getText().toString().trim();

        if (phoneNum.isEmpty()) {
            Toast.makeText(this, "请先输入手机号", Toast.LENGTH_SHORT).show();
        } else if (!RegularExpressionUtils.isPhone(phoneNum)) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        } else if (codeNum.isEmpty()) {
            Toast.makeText(this, "请先输入验证码", Toast.LENGTH_SHORT).show();
        } else if (passwordNum.isEmpty()) {
            Toast.makeText(this, "请先输入新密码", Toast.LENGTH_SHORT).show();
        } else if (passwordNum.length() < 6) {
            Toast.makeText(this, "请输入至少6位的密码", Toast.LENGTH_SHORT).show();
        } else if (!codeNum.equals(codeData)) {
            Toast.makeText(this, "验证码不正确", Toast.LENGTH_SHORT).show();
        } else if (!newpassword.getText().toString().equals(surepassword.getText().toString())) {
            Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
        } else {
            // Only the new password and the session values from App are sent. The phone number and
            // code are checked on the device and are not part of this request.
            Map<String, String> param = new HashMap<>();
            param.put("pass", passwordNum);
            param.put("id", App.USERID);
            param.put("token", App.TOKEN);
            param.put("uuid", App.UUID);

            MyNetWork.getData("Customer/setpassword", param, new IOnNetworkBack() {
                @Override
                public void onSuccess(JSONArray root, Object msg) {
                    // Opens MainActivity and then finishes, so this screen is not left on the back
                    // stack.
                    Utils.toAct(ChangePasswordActivity.this, MainActivity.class, null);
                    Toast.makeText(ChangePasswordActivity.this, "修改密码成功！", Toast.LENGTH_SHORT).show();
                    finish();
                }

                @Override
                public void onFail(String msg) {
                    Toast.makeText(ChangePasswordActivity.this, msg.split(";", 2)[1], Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(Exception e) {
                    Toast.makeText(ChangePasswordActivity.this, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Interrupting ends the countdown loop early. removeCallbacksAndMessages(null) then drops
        // every queued message of this handler, since a null token matches all of them, so pending
        // ticks do not update views of a destroyed activity.
        if (countThread != null) {
            countThread.interrupt();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
