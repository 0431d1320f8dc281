/*
 * Lets the user pick one of two feedback categories, type some text and send both to the server.
 * initView wires four click targets to onClick. The two category rows set fag and swap the check
 * images. The submit row checks that a category was chosen and the trimmed text is non-empty, then
 * posts the suggestion behind a loading dialog. On success a centered notice popup shows for two
 * seconds before the screen closes; failure or error dismisses the dialog and shows a toast.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.utils.MLoadingDialog;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class Feedback extends BaseActivity implements OnClickListener {

    /**
     * rl_img closes the screen, submit sends, and rl_tiyan and rl_new choose the category.
     */
    RelativeLayout rl_img, submit, rl_tiyan, rl_new;

    TextView text_number;

    EditText feedback;

    ImageView img1,img2;

    /**
     * Selected category label, empty until a category row is tapped; submit refuses while it is
     * empty, and its text becomes the prefix of the sent suggestion.
     */
    private String fag = "";

    private Dialog netDialog;

    private PopupWindow popCheck;

    /**
     * Inflated on the first successful submit and reused afterwards, while popCheck is rebuilt
     * around it each time.
     */
    private View checkView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
    }


    private void initView() {
        rl_img = (RelativeLayout) findViewById(R.id.rl_img);
        text_number = (TextView) findViewById(R.id.text_number);
        // The submit field is looked up by rl_head_img, and onClick matches that same id for
        // sending.
        submit = (RelativeLayout) findViewById(R.id.rl_head_img);
        feedback = (EditText) findViewById(R.id.feedback);
        rl_tiyan = (RelativeLayout) findViewById(R.id.rl_tiyan);
        rl_new = (RelativeLayout) findViewById(R.id.rl_new);
        img1= (ImageView) findViewById(R.id.img1);
        img2= (ImageView) findViewById(R.id.img2);
        rl_img.setOnClickListener(this);
        submit.setOnClickListener(this);
        rl_tiyan.setOnClickListener(this);
        rl_new.setOnClickListener(this);
        Utils.TextNumber(feedback, text_number, 200);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_img:
                finish();
                break;
            case R.id.rl_new:
                // img2 marks rl_new and img1 marks rl_tiyan; each tap sets one selected and the
                // other unselected, so only the last choice shows as checked.
                img2.setImageResource(R.drawable.back_select3x);
                img1.setImageResource(R.drawable.back_no_select3x);
                fag="新功能建议";
                break;
            case R.id.rl_tiyan:
                img1.setImageResource(R.drawable.back_select3x);
                img2.setImageResource(R.drawable.back_no_select3x);
                fag="体验问题";
                break;
            case R.id.rl_head_img:
                String content = feedback.getText().toString().trim();

                // Category is checked before content, and the request is only made when both pass.
                if ("".equals(fag)) {
                    Toast.makeText(Feedback.this, "请先选择反馈类型", Toast.LENGTH_SHORT).show();
                } else {
                    if (content.isEmpty()) {
                        Toast.makeText(Feedback.this, "请先填写反馈的内容", Toast.LENGTH_SHORT).show();
                    } else {
                        Map<String, String> map = new HashMap<>();
                        // Category and text go in one "suggestion" field joined by a full-width
                        // colon, e.g. category X and text "slow" give "X：slow".
                        map.put("suggestion", fag + "：" + content);
                        // The dialog is created before the request and dismissed in each of the
                        // three callbacks.
                        netDialog = MLoadingDialog.showAndCreateDialog(this);
                        MyNetWork.getData("Customer/suggestion", map, new IOnNetworkBack() {
                            @Override
                            public void onSuccess(JSONArray result, Object t) {
                                netDialog.dismiss();
                                if(checkView==null){
                                    checkView= getLayoutInflater().inflate(R.layout.layout_tishi, null);
                                }
                                popCheck= Utils.getMPopupWindow(Feedback.this, checkView, 300, R.style.anim_alpha_from_center, true,null);
                                popCheck.showAtLocation(Utils.getRootView(Feedback.this), Gravity.CENTER, 0, 0);
                                // Posting through rl_img delays the close by 2000 ms on the UI
                                // thread; the popup is dismissed before finish so it is not left
                                // attached.
                                rl_img.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        popCheck.dismiss();
                                        finish();
                                    }
                                },2000);

                            }

                            @Override
                            public void onFail(String msg) {
                                netDialog.dismiss();
                                // The failure message is read as "code;text"; the limit of 2 keeps
                                // later semicolons in the shown text, e.g. "E1;bad;input" shows
                                // "bad;input".
                                Toast.makeText(Feedback.this, msg.split(";", 2)[1], Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onError(Exception e) {
                                netDialog.dismiss();
                                Toast.makeText(Feedback.this, "请求失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
                break;
        }

    }
}
