/*
 * Shows one order's service title, lawyer and status, then lets the user send either a complaint
 * or suggestion or a rating for it. initView loads the order named by the oid extra from
 * order/getorderdata, fills the header views and, from the order's status, picks which sections
 * are visible and sets type. Status 7 instead shows the saved comment and scores read-only and
 * hides the submit button. Listeners on the switch and the three rating bars keep isChangeLawyer
 * and num1 to num3 current, and the submit button hands them with the typed text to commit, which
 * posts to order/commentOrder. After a successful post a popup stays for two seconds, a TYPE value
 * chosen from type and the service title is saved through Utils.saveType, and the activity
 * finishes.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.utils.CommonPopwindow;
import customer.lcoce.rongxinlaw.lcoce.utils.ConstantUtil;
import customer.lcoce.rongxinlaw.lcoce.utils.MLoadingDialog;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;
import customer.lcoce.rongxinlaw.lcoce.view.RatingBar;
import customer.lcoce.rongxinlaw.lcoce.view.SwitchView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields bound by ButterKnife are set in onCreate before initView reads any of them; the plain
 * fields hold what the order load and the listeners collect for commit.
 */
public class ServiceFeedbackActivity extends BaseActivity {

    @BindView(R.id.titleLeft)
    ImageView titleLeft;
    @BindView(R.id.titleCenter)
    TextView titleCenter;
    @BindView(R.id.titleRight)
    TextView titleRight;
    @BindView(R.id.titleLayout)
    ConstraintLayout titleLayout;
    @BindView(R.id.serviceName)
    TextView serviceName;
    @BindView(R.id.serviceLawyerIco)
    CircleImageView serviceLawyerIco;
    @BindView(R.id.serviceLawyerName)
    TextView serviceLawyerName;
    @BindView(R.id.serviceStatus)
    TextView serviceStatus;
    @BindView(R.id.complaintContent)
    EditText complaintContent;
    @BindView(R.id.changeLawyerSwitch)
    SwitchView changeLawyerSwitch;
    @BindView(R.id.changeLawyerLayout)
    RelativeLayout changeLawyerLayout;
    @BindView(R.id.serviceSpeedScore)
    RatingBar serviceSpeedScore;
    @BindView(R.id.serviceAttitudeScore)
    RatingBar serviceAttitudeScore;
    @BindView(R.id.caseResultScore)
    RatingBar caseResultScore;
    @BindView(R.id.serviceRatingLayout)
    LinearLayout serviceRatingLayout;
    @BindView(R.id.titleLayoutRoot)
    LinearLayout titleLayoutRoot;
    @BindView(R.id.comment)
    TextView comment;
    /**
     * 1 while the change-lawyer switch is on, else 0; sent as the isChangeLawyer parameter.
     */
    int isChangeLawyer = 0;
    /**
     * Latest values from the speed, attitude and result bars; they stay 0 until a bar reports a
     * change, so an untouched bar is submitted as "0.0".
     */
    private float num1 = 0, num2 = 0, num3 = 0;
    /**
     * Loading dialog of the request in flight; each request replaces it, and every callback of
     * both requests dismisses it.
     */
    private Dialog netDialog;
    /**
     * oid comes from the intent and pid from the loaded order; commit sends both back.
     */
    int oid;
    int pid;
    /**
     * 1 for complaint or suggestion (statuses 1 to 5), 2 for rating (status 6); it stays 0 for
     * status 7 or an unknown status. It picks both the empty-text toast and the TYPE value saved
     * after a submit.
     */
    int type;
    /**
     * Success popup, built on the first successful submit and reused on later ones.
     */
    CommonPopwindow submitPop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_feedback);
        // Binding must come before initView, which reads the bound views straight away.
        ButterKnife.bind(this);
        initView();
    }

    /**
     * Starts the order request and registers the switch and rating listeners without waiting for
     * the response, so those controls already record input while the order loads.
     */
    private void initView() {
        // Top padding equals getStatusBarHeight(), pushing the title row down by that amount.
        titleLayoutRoot.setPadding(0, getStatusBarHeight(), 0, 0);
        // A missing extra yields -1, which is still sent as the oid.
        oid = getIntent().getIntExtra("oid", -1);
        Map<String, String> map = new HashMap<>();
        map.put("oid", oid + "");
        netDialog = MLoadingDialog.showAndCreateDialog(this);
        MyNetWork.getData("order/getorderdata", map, new IOnNetworkBack() {
            @Override
            public void onSuccess(JSONArray array, Object msg) {
                netDialog.dismiss();
                try {
                    // Only the first object of the returned array is read; a missing key makes
                    // getInt or getString throw JSONException, caught below, so views after that
                    // key keep their layout defaults.
                    JSONObject json = array.getJSONObject(0);
                    pid = json.getInt("pid");
                    String name = json.getString("title");
                    // An empty value, a null or the literal text "null" all fall back to the
                    // placeholder text.
                    if (!"".equals(name) && name != null && !"null".equals(name)) {
                        serviceName.setText(name);
                    }else{
                        serviceName.setText("暂无");
                    }
                    String service_lawyerImg = json.getString("avatar");
                    if (!"".equals(service_lawyerImg) && service_lawyerImg != null && !"null".equals(service_lawyerImg)) {
                        // Glide loads the avatar address asynchronously into the round view; with
                        // no address the default head icon is set instead.
                        Glide.with(ServiceFeedbackActivity.this).load(service_lawyerImg).into(serviceLawyerIco);
                    } else {
                        serviceLawyerIco.setImageResource(R.drawable.def_head_ico);
                    }
                    String service_lawyer = json.getString("realname");
                    if (!"".equals(service_lawyer) && service_lawyer != null && !"null".equals(service_lawyer)) {
                        serviceLawyerName.setText(service_lawyer + "律师");
                    }else{
                        serviceLawyerName.setText("暂无服务律师");
                    }

                    // order status decides which sections are shown and whether this is a complaint (1) or a rating (2)
                    int types = json.getInt("status");
                    // Statuses 1 and 2 hide both the switch row and the rating bars; the later if
                    // chains test distinct values, so at most one branch runs for any status.
                    if(types == 1){
                        changeLawyerLayout.setVisibility(View.GONE);
                        serviceRatingLayout.setVisibility(View.GONE);
                        serviceStatus.setText("待付款");
                        type = 1;
                    } else if(types == 2){
                        changeLawyerLayout.setVisibility(View.GONE);
                        serviceRatingLayout.setVisibility(View.GONE);
                        serviceStatus.setText("等待匹配律师中...");
                        type = 1;
                    }
                    if(types == 3){
                        changeLawyerLayout.setVisibility(View.VISIBLE);
                        serviceRatingLayout.setVisibility(View.GONE);
                        serviceStatus.setText("服务中");
                        type = 1;
                    }

                    if(types == 4){
                        changeLawyerLayout.setVisibility(View.VISIBLE);
                        serviceRatingLayout.setVisibility(View.GONE);
                        // The status 4 wording depends on the title set above containing 在线, so
                        // this check must stay after the title assignment.
                        if(serviceName.getText().toString().contains("在线")){
                            serviceStatus.setText("律师已回复");
                        } else{
                            serviceStatus.setText("律师已回电");
                        }
                        type = 1;
                    }

                    if(types == 5){
                        changeLawyerLayout.setVisibility(View.VISIBLE);
                        serviceRatingLayout.setVisibility(View.GONE);
                        serviceStatus.setText("服务中");
                        type = 1;
                    } else if(types == 6){
                        changeLawyerLayout.setVisibility(View.GONE);
                        serviceRatingLayout.setVisibility(View.VISIBLE);
                        serviceStatus.setText("已完成");
                        comment.setText("评价：");
                        type = 2;
                    } else if(types == 7){
                        changeLawyerLayout.setVisibility(View.GONE);
                        serviceRatingLayout.setVisibility(View.VISIBLE);
                        serviceStatus.setText("已评价");
                        comment.setText("评价：");
                        titleRight.setVisibility(View.GONE);
                        complaintContent.setText(json.getString("comment"));
                        complaintContent.setEnabled(false);
                        // Stored scores are divided by 10 with integer division, e.g. 45 shows 4
                        // stars and 50 shows 5.
                        serviceSpeedScore.setStar(json.getInt("speed")/10);
                        serviceAttitudeScore.setStar(json.getInt("attitude")/10);
                        caseResultScore.setStar(json.getInt("result")/10);
                        serviceSpeedScore.setClickable(false);
                        serviceAttitudeScore.setClickable(false);
                        caseResultScore.setClickable(false);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(String msg) {
                netDialog.dismiss();
                // Shows only the text after the first ';' of the failure message, e.g. "1;text"
                // shows "text".
                Toast.makeText(ServiceFeedbackActivity.this, msg.split(";", 2)[1], Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Exception e) {
                netDialog.dismiss();
                // Any request exception gets the same generic toast.
                Toast.makeText(ServiceFeedbackActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });
        // Each callback records the flag and sets the switch's opened state to match it.
        changeLawyerSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

            @Override

            public void toggleToOn(SwitchView view) {
                isChangeLawyer = 1;
                changeLawyerSwitch.setOpened(true);
            }

            @Override

            public void toggleToOff(SwitchView view) {
                isChangeLawyer = 0;
                changeLawyerSwitch.setOpened(false);
            }
        });

        // Each bar's listener only stores its latest value; nothing is sent until submit.
        serviceSpeedScore.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                Log.i("ratingCount1", ratingCount + "------");
                num1 = ratingCount;
            }
        });

        serviceAttitudeScore.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                Log.i("ratingCount1", ratingCount + "------");
                num2 = ratingCount;
            }
        });

        caseResultScore.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                Log.i("ratingCount1", ratingCount + "------");
                num3 = ratingCount;
            }
        });
    }

    /**
     * titleLeft closes the screen; titleRight is the submit button.
     */
    @OnClick({R.id.titleLeft, R.id.titleRight})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.titleLeft:
                finish();
                break;
            case R.id.titleRight:
                // The text is trimmed, so whitespace-only input counts as empty; with type 0 no
                // toast appears, and in every empty case nothing is sent.
                if (TextUtils.isEmpty(complaintContent.getText().toString().trim())) {
                    if (type == 1) {
                        Toast.makeText(this, "请先输入投诉或建议", Toast.LENGTH_SHORT).show();
                    } else if (type == 2) {
                        Toast.makeText(this, "请先输入评价", Toast.LENGTH_SHORT).show();
                    }
                    break;
                } else {
                    commit();
                }
                break;
        }
    }

    /**
     * Sends every collected value as a string, e.g. a speed of 4.0 goes as "4.0" and the switch
     * turned on goes as "1".
     */
    private void commit() {
        float ratingMean = (num1 + num2 + num3) / 3;

        Map<String, String> map = new HashMap<>();
        map.put("oid", oid + "");
        map.put("pid", pid + "");
        map.put("comment", complaintContent.getText().toString().trim());
        map.put("speed", num1 + "");
        map.put("attitude", num2 + "");
        map.put("result", num3 + "");
        // type tells the server whether this is a complaint or suggestion (1) or a rating (2).
        map.put("type", type + "");
        map.put("isChangeLawyer", isChangeLawyer + "");

        netDialog = MLoadingDialog.showAndCreateDialog(this);
        MyNetWork.getData("order/commentOrder", map, new IOnNetworkBack() {
            @Override
            public void onSuccess(JSONArray array, Object msg) {
                netDialog.dismiss();
                // Built once and then reused, so repeated successes do not stack new popups.
                if (submitPop == null) {
                    submitPop = new CommonPopwindow(ServiceFeedbackActivity.this).setContentView(R.layout.layout_service_feedback_submit_success).build();
                }
                // Shown centered over the activity's content root.
                submitPop.showAtLocation((View) ServiceFeedbackActivity.this.findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
                // Posting through caseResultScore runs the rest on the UI thread after 2000 ms:
                // the popup closes, the TYPE key is saved, then the activity finishes.
                caseResultScore.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        submitPop.dismiss();
                        // The first keyword found in the service title wins, tested in the order
                        // 在线, 电话, 合同, 找律师; a title with none of them saves nothing. Type 1 saves a
                        // RUNNING_ value, type 2 a FINISH_ value and type 0 neither.
                        if (type == 1){
                            if(serviceName.getText().toString().contains("在线")){
                                Utils.saveType(ServiceFeedbackActivity.this,"TYPE",ConstantUtil.RUNNING_ONLINE);
                            }else if (serviceName.getText().toString().contains("电话")){
                                Utils.saveType(ServiceFeedbackActivity.this,"TYPE",ConstantUtil.RUNNING_PHONE);
                            }else if(serviceName.getText().toString().contains("合同")){
                                Utils.saveType(ServiceFeedbackActivity.this,"TYPE",ConstantUtil.RUNNING_CONTRACT);
                            }else if(serviceName.getText().toString().contains("找律师")){
                                Utils.saveType(ServiceFeedbackActivity.this,"TYPE",ConstantUtil.RUNNING_FIND_LAWYER);
                            }
                        }else if (type == 2){
                            if(serviceName.getText().toString().contains("在线")){
                                Utils.saveType(ServiceFeedbackActivity.this,"TYPE",ConstantUtil.FINISH_ONLINE);
                            }else if (serviceName.getText().toString().contains("电话")){
                                Utils.saveType(ServiceFeedbackActivity.this,"TYPE",ConstantUtil.FINISH_PHONE);
                            }else if(serviceName.getText().toString().contains("合同")){
                                Utils.saveType(ServiceFeedbackActivity.this,"TYPE",ConstantUtil.FINISH_CONTRACT);
                            }else if(serviceName.getText().toString().contains("找律师")){
                                Utils.saveType(ServiceFeedbackActivity.this,"TYPE",ConstantUtil.FINISH_FIND_LAWYER);
                            }
                        }
                        // finish runs even when no TYPE value was saved.
                        finish();
                    }
                }, 2000);
            }

            @Override
            public void onFail(String msg) {
                netDialog.dismiss();
                Toast.makeText(ServiceFeedbackActivity.this, msg.split(";", 2)[1], Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Exception e) {
                netDialog.dismiss();
                Toast.makeText(ServiceFeedbackActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
