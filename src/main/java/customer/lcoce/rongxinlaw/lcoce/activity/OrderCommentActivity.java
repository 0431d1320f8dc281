/*
 * Collects a text comment and a star rating for one order and posts them to the server. The order
 * and product ids come from the launching intent. The rating bar listener keeps the latest star
 * value in a field, and the commit button sends that value together with the text. On success a
 * confirmation dialog shows for two seconds, then the order id is saved as a preference and the
 * screen closes. On a failure or error the loading dialog is dismissed and a toast is shown, and
 * the screen stays open for another try.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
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
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;
import customer.lcoce.rongxinlaw.lcoce.view.RatingBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class OrderCommentActivity extends BaseActivity {
    private TextView commit, text_number, text_center;
    private EditText feedback;
    private RelativeLayout rl_img;
    private RatingBar rating;
    /**
     * Latest star value reported by the rating bar. It stays 0 if the user never touches the bar,
     * so a comment can be sent with zero stars.
     */
    private float num = 0;
    private Dialog netDialog;
    /**
     * Both ids are -1 when the launching intent lacks the extra, and -1 is then sent to the server
     * as is.
     */
    int oid, pid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_comment);
        oid = getIntent().getIntExtra("oid", -1);
        pid = getIntent().getIntExtra("pid", -1);
        initView();
    }

    private void initView() {
        rl_img = (RelativeLayout) findViewById(R.id.rl_img);
        text_center = (TextView) findViewById(R.id.text_center);
        feedback = (EditText) findViewById(R.id.feedback);
        rating = (RatingBar) findViewById(R.id.rating);
        text_number = (TextView) findViewById(R.id.text_number);
        commit = (TextView) findViewById(R.id.commit);
        text_center.setText("评价");
        rl_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rating.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                Log.i("ratingCount1", ratingCount + "------");
                // Only the most recent callback value is kept; nothing is sent until commit is
                // pressed.
                num = ratingCount;
            }
        });
        Utils.TextNumber(feedback, text_number, 200);

        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitComment();
            }
        });
    }

    private void commitComment() {
        // Only an empty string is rejected here; text made of spaces passes this check and is
        // sent.
        if (feedback.getText().toString().isEmpty()) {
            Toast.makeText(OrderCommentActivity.this, "请先输入评价内容", Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("oid", "" + oid);
            map.put("pid", "" + pid);
            map.put("comment", feedback.getText().toString());
            // String concatenation of a float gives text such as "3.5" or "0.0", not a whole
            // number.
            map.put("star", "" + num);
            // Kept in a field so that each of the three callbacks can dismiss the same loading
            // dialog.
            netDialog = MLoadingDialog.showAndCreateDialog(OrderCommentActivity.this);
            MyNetWork.getData("product/commentOrder", map, new IOnNetworkBack() {
                @Override
                public void onSuccess(JSONArray array, Object msg) {
                    netDialog.dismiss();
                    final CommomDialog dialog = new CommomDialog(OrderCommentActivity.this, " 提交成功");
                    dialog.show();
                    dialog.setButtonInVisible(false);
                    dialog.setNoTitle();
                    dialog.setIcoCancelVisible(true, null);
                    dialog.setIcoBefVisible(true, R.drawable.success_3x);
                    // The 2000 ms delay keeps the success dialog visible before the screen closes;
                    // the commit view is only used to post the task.
                    commit.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            // The order id is written under the key "oid" only after a successful
                            // submit, just before finishing.
                            Utils.savePreference(OrderCommentActivity.this, "oid", "" + oid);
                            finish();
                        }
                    }, 2000);
                }

                @Override
                public void onFail(String msg) {
                    netDialog.dismiss();
                    Toast.makeText(OrderCommentActivity.this, msg, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(Exception e) {
                    netDialog.dismiss();
                    Toast.makeText(OrderCommentActivity.this, "评价失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
