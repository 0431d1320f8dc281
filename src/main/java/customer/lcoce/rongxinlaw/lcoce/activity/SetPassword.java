/*
 * Collects a new password twice, checks that both entries are non-empty and equal, then posts it
 * to the Customer/setpassword endpoint together with the session's user id, token and uuid. On
 * success it opens MainActivity and closes this screen. A server failure or a network error shows
 * a toast and leaves the screen open so the user can try again. Tapping the background hides the
 * soft keyboard, and the header's left button closes the screen.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import customer.lcoce.rongxinlaw.lcoce.App;
import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class SetPassword extends Activity implements View.OnClickListener {
    private static final String TAG = "SetPassword";
    View rootView;
    EditText pwdOne,pwdTwo;
    Button sure;
    View back;
    TextView title;
    Handler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        initView();

        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
            }
        };
    }

    void initView(){
        rootView = findViewById(R.id.rootView);
        // The root view takes clicks so that a tap outside the inputs reaches onClick and hides
        // the keyboard.
        rootView.setOnClickListener(this);
        title = (TextView) findViewById(R.id.head_view_title_text);
        title.setText("设置密码");
        back = findViewById(R.id.head_view_left_bt);
        back.setOnClickListener(this);
        pwdOne = (EditText) findViewById(R.id.pwd_one);
        pwdTwo = (EditText) findViewById(R.id.pwd_two);
        sure = (Button) findViewById(R.id.sure);
        sure.setOnClickListener(this);

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_view_left_bt:
                this.finish();
                break;
            case R.id.rootView:
                Utils.closeSoftKeyBoard(this,v);
                break;
            case R.id.sure:{
                // Both entries are trimmed before any check, so leading and trailing spaces are
                // neither validated nor sent, and an entry of only spaces counts as empty.
                String pwdA = pwdOne.getText().toString().trim();
                String pwdB = pwdTwo.getText().toString().trim();
                // The checks run in a fixed order (first entry empty, second entry empty, then
                // equality), so each tap shows at most one toast. For example, "abc" and "abd"
                // pass both empty checks and end in the mismatch branch.
                if (pwdA.isEmpty()) {
                    Toast.makeText(SetPassword.this, "请先输入密码", Toast.LENGTH_SHORT).show();
                } else if (pwdB.isEmpty()) {
                    Toast.makeText(SetPassword.this, "请确认密码", Toast.LENGTH_SHORT).show();
                } else if (pwdA.equals(pwdB)){
                    // Besides the trimmed password, the request sends the session fields read from
                    // App at the moment of the click.
                    Map<String,String> param = new HashMap<>();
                    param.put("pass",pwdA);
                    param.put("id", App.USERID);
                    param.put("token", App.TOKEN);
                    param.put("uuid", App.UUID);
                    MyNetWork.getData("Customer/setpassword", param, new IOnNetworkBack() {
                        @Override
                        public void onSuccess(JSONArray array, Object msg) {
                            //设置密码成功
                            Utils.toAct(SetPassword.this, MainActivity.class, null);
                            finish();
                        }

                        @Override
                        public void onFail(String msg) {
                            // Only the text after the first ';' in the server message is shown.
                            // For example, "E;too short" displays "too short".
                            Toast.makeText(SetPassword.this, msg.split(";",2)[1], Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(Exception e) {
                            Log.e(TAG, "setpassword request failed", e);
                            Toast.makeText(SetPassword.this, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    Toast.makeText(SetPassword.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                }

                // This is logged on every tap of the confirm button, whichever branch ran, and
                // before any network callback arrives.
                Log.i(TAG, "onClick");
                break;
            }
        }

    }

}
