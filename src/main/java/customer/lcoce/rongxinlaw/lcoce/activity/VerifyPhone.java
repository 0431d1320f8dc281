/*
 * Logs in by phone number and SMS code. Requesting a code first checks the number, locks the phone
 * field and the button, starts a thread that posts a countdown tick to a main-thread Handler once
 * per second, and asks the server to send the code. Verifying sends phone, code and App.UUID to
 * the login endpoint, stores the returned id and token in App, and opens SetPassword. On destroy
 * the thread is interrupted and queued messages are dropped.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import org.json.JSONException;
import org.json.JSONObject;

public class VerifyPhone extends Activity implements View.OnClickListener {

    EditText code, phone;
    View back, rootView;
    Button verify, verifyCode;
    TextView title;
    /**
     * Created without a looper in onCreate, so it runs on the main thread; the counter thread only
     * posts -9 ticks and a final -8, and all view changes happen here.
     */
    Handler handler;
    private Thread countThread;
    /**
     * Countdown value shown on the button; it is read and changed only on the main thread and goes
     * back to 30 when a round ends.
     */
    int count = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_phone);
        initView();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // countdown finished: allow requesting a new code
                    case -8:
                        verifyCode.setText("获取验证码");
                        verifyCode.setClickable(true);
                        phone.setEnabled(true);
                        count = 30;
                        break;
                    // countdown tick
                    case -9:
                        // Post-decrement: the button shows the current value, then count drops by
                        // one for the next tick.
                        verifyCode.setText("重新发送(" + count-- + ")");
                        break;
                }
            }
        };
    }

    void initView() {
        rootView = findViewById(R.id.rootView);
        // Tapping the background hides the soft keyboard.
        rootView.setOnClickListener(this);
        verifyCode = (Button) findViewById(R.id.verifyCode);
        verifyCode.setOnClickListener(this);
        title = (TextView) findViewById(R.id.head_view_title_text);
        title.setText("验证手机");
        back = findViewById(R.id.head_view_left_bt);
        back.setOnClickListener(this);
        verify = (Button) findViewById(R.id.verify);
        verify.setOnClickListener(this);
        phone = (EditText) findViewById(R.id.phone);
        // Prefilled with the phone number saved in preferences under "phone".
        phone.setText(Utils.getPreference(this, "phone"));
        code = (EditText) findViewById(R.id.code);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_view_left_bt:
                finish();
                break;
            case R.id.rootView:
                Utils.closeSoftKeyBoard(this, v);
                break;
            case R.id.verify:
                Map<String, String> loginParam = new HashMap<String, String>();
                loginParam.put("username", phone.getText().toString().trim());
                loginParam.put("captcha", code.getText().toString().trim());
                loginParam.put("uuid", App.UUID);
                MyNetWork.getData("Index/mobile_login", loginParam, new IOnNetworkBack() {
                    @Override
                    public void onSuccess(JSONArray array, Object msg) {
                        try {
                            // The first element of the response array carries the user id and
                            // token.
                            JSONObject dataObject = array.getJSONObject(0);
                            App.USERID = dataObject.getInt("id") + "";
                            App.TOKEN = dataObject.getString("token");
                            Utils.toAct(VerifyPhone.this, SetPassword.class, null);
                            // Closing this screen means going back from SetPassword skips the
                            // verification step.
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        // The server's failure message is expected to hold at least one ';'; only
                        // the text after the first one is shown, e.g. "0;code wrong" shows "code
                        // wrong".
                        Toast.makeText(VerifyPhone.this, msg.split(";", 2)[1], Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Exception e) {
                        Toast.makeText(VerifyPhone.this, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case R.id.verifyCode:
                // Checked untrimmed here but sent trimmed below.
                String phoneStr = phone.getText().toString();
                if (phoneStr.isEmpty()) {
                    Toast.makeText(this, "请先填写手机号", Toast.LENGTH_SHORT).show();
                    return;
                } else if (!RegularExpressionUtils.isPhone(phoneStr)) {
                    Toast.makeText(this, "请填写正确的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                phone.setEnabled(false);
                verifyCode.setClickable(false);
                // Shows 30 at once. The 30 ticks that follow show 30 down to 1 about one second
                // apart, then the -8 message restores the button roughly 30 seconds after the
                // click.
                verifyCode.setText("重新发送(" + count + ")");
                countThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 30; i > 0; i--) {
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
                Map<String, String> codeParam = new HashMap<>();
                codeParam.put("mobile", phone.getText().toString().trim());
                codeParam.put("type", "login");
                // The request is sent after the countdown has started, so the button stays locked
                // whatever the outcome.
                MyNetWork.getData("index/getcode", codeParam, new IOnNetworkBack() {
                    @Override
                    public void onSuccess(JSONArray array, Object msg) {

                    }

                    @Override
                    public void onFail(String msg) {
                        Toast.makeText(VerifyPhone.this, msg.split(";", 2)[1], Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Exception e) {
                        // Stopping the countdown lets the user ask again at once after a network
                        // error.
                        if (countThread != null) {
                            countThread.interrupt();
                        }
                        Toast.makeText(VerifyPhone.this, "获取验证码失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (countThread != null) {
            countThread.interrupt();
        }
        // Drops ticks still queued so none of them update views after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
