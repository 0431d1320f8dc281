/*
 * Lets the user request a consultation about a product. onCreate reads productId, finds the views
 * and wires the back area and the submit button. commitInfo checks the form in order and toasts
 * the first problem it finds. When every check passes, it posts the fields to product/consult
 * behind a loading dialog. Success shows a dialog that closes itself and the screen after two
 * seconds; failure shows a message.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.utils.CommomDialog;
import customer.lcoce.rongxinlaw.lcoce.utils.MLoadingDialog;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.utils.RegularExpressionUtils;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/*
* 预约了解界面
* */
public class UnderstandActivity extends BaseActivity {

    private RelativeLayout rl_img;
    private TextView text_center, text_number,commit;
    private EditText edt_name, edt_phone, edt_email, feedback;
    /**
     * -1 when the intent carries no productId; the value is sent unchanged.
     */
    private int productId;
    /**
     * Loading dialog for the submit request; each network callback closes it.
     */
    private Dialog netDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_understand);
        productId=getIntent().getIntExtra("productId",-1);
        initView();
        setClick();
    }

    /*
    * 获取控件
    * */
    private void initView() {
        rl_img = (RelativeLayout) findViewById(R.id.rl_img);
        text_center = (TextView) findViewById(R.id.text_center);
        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_phone = (EditText) findViewById(R.id.edt_phone);
        edt_email = (EditText) findViewById(R.id.edt_email);
        feedback = (EditText) findViewById(R.id.feedback);
        commit = (TextView) findViewById(R.id.commit);
        text_number = (TextView) findViewById(R.id.text_number);
        text_center.setText("预约了解");
        // Hands the feedback box, the text_number view and the limit 200 to Utils.TextNumber.
        Utils.TextNumber(feedback, text_number, 200);
    }
    /*
    * 监听
    * */
    private void setClick() {
        rl_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitInfo();// 点击提交
            }
        });
    }

    /*
     * 点击提交
     * */
    private void commitInfo() {
        // Values are trimmed, so input made only of spaces counts as empty.
        String name = edt_name.getText().toString().trim();
        String phone = edt_phone.getText().toString().trim();
        String email = edt_email.getText().toString().trim();
        String edt_back = feedback.getText().toString().trim();
        // Only the first failing check is reported. Email is never checked and may be sent as an
        // empty string.
        if (name.isEmpty()) {
            Toast.makeText(this, "请先填写姓名", Toast.LENGTH_SHORT).show();
        } else if (phone.isEmpty()) {
            Toast.makeText(this, "请先填写手机号", Toast.LENGTH_SHORT).show();
        } else if (!RegularExpressionUtils.isPhone(phone)) {
            Toast.makeText(this, "请先填写正确的手机号", Toast.LENGTH_SHORT).show();
        } else if (edt_back.isEmpty()) {
            Toast.makeText(this, "请先填写你想了解的服务", Toast.LENGTH_SHORT).show();
        } else {
            Map<String,String> param=new HashMap<>();
            param.put("productId",productId+"");
            param.put("name",name);
            param.put("phone",phone);
            param.put("email",email);
            param.put("content",edt_back);
            // Created just before the request so every callback has a dialog to close.
            netDialog = MLoadingDialog.showAndCreateDialog(this);

            MyNetWork.getData("product/consult", param, new IOnNetworkBack() {
                @Override
                public void onSuccess(JSONArray jsonArray, Object o) {
                    MLoadingDialog.closeDialog(netDialog);
                    final CommomDialog dialog=new CommomDialog(UnderstandActivity.this," 提交成功");
                    dialog.show();
                    // Set up after show: no buttons and no title, with a close icon and a success
                    // icon beside the text.
                    dialog.setButtonInVisible(false);
                    dialog.setNoTitle();
                    dialog.setIcoCancelVisible(true,null);
                    dialog.setIcoBefVisible(true,R.drawable.success_3x);
                    // Posted on the submit button's handler, so after 2000 ms it runs on the UI
                    // thread, closes the dialog and leaves the screen.
                    commit.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            finish();
                        }
                    },2000L);
                }

                @Override
                public void onFail(String s) {
                    // The message is the text after the first semicolon: "code;message" yields
                    // "message".
                    String msg=s.split(";",2)[1];
                    Toast.makeText(UnderstandActivity.this,msg,Toast.LENGTH_SHORT).show();
                    MLoadingDialog.closeDialog(netDialog);
                }

                @Override
                public void onError(Exception e) {
                    // On error the dialog closes and a short message tells the user the submission failed.
                    e.printStackTrace();
                    Toast.makeText(UnderstandActivity.this, "提交失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    MLoadingDialog.closeDialog(netDialog);
                }
            });
        }
    }
}
