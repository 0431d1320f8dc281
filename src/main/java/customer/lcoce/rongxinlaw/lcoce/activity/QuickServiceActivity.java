/*
 * Shows a transparent overlay menu with four service entries that slide up on open and a close
 * button that rotates in. It fetches the price of product "3" to display on one entry. Tapping an
 * entry opens that service's screen and logs a click event, and tapping close plays a reverse
 * rotation before finishing with no transition. A timed analytics event runs from onCreate to
 * onDestroy.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.stat.StatService;

import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuickServiceActivity extends BaseActivity {

    @BindView(R.id.r1)
    RelativeLayout r1;
    @BindView(R.id.r2)
    RelativeLayout r2;
    @BindView(R.id.r3)
    RelativeLayout r3;
    @BindView(R.id.r4)
    RelativeLayout r4;
    @BindView(R.id.ll)
    LinearLayout ll;

    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.tv2)
    TextView tv2;
    @BindView(R.id.tv3)
    TextView tv3;
    @BindView(R.id.tv4)
    TextView tv4;
    @BindView(R.id.img1)
    ImageView img1;
    @BindView(R.id.img2)
    ImageView img2;
    @BindView(R.id.img3)
    ImageView img3;
    @BindView(R.id.img4)
    ImageView img4;
    @BindView(R.id.close)
    ImageView close;

    private ObjectAnimator enterAnim;
    private ObjectAnimator exitAnim;
    @BindView(R.id.text)
    TextView text;
    @BindView(R.id.text1)
    TextView text1;
    @BindView(R.id.text2)
    TextView text2;
    @BindView(R.id.text3)
    TextView text3;
    @BindView(R.id.text4)
    TextView text4;

    @BindView(R.id.text_online)
    TextView textOnline;
    @BindView(R.id.text_phone)
    TextView textPhone;
    @BindView(R.id.text_hetong)
    TextView textHetong;
    @BindView(R.id.text_find)
    TextView textFind;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_quick_service);
        ButterKnife.bind(this);
        // The window setup, the price request and the animations are started in this order, and
        // all run only after ButterKnife has bound the views they touch.
        initWindow();
        refreshData();

        initCloseBtn();
        StatService.trackCustomBeginEvent(this, "QuickService");
    }

    private void initWindow() {
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        // Posted so it runs after layout, when ll's top is known; the text's top margin becomes
        // half that value, e.g. a top of 800 px gives a margin of 400.
        ll.post(new Runnable() {
            @Override
            public void run() {
                int h = ll.getTop();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) text.getLayoutParams();
                params.topMargin = h / 2;
                text.setLayoutParams(params);
            }
        });
    }

    /**
     * Server price divided by 100. It is computed through a float cast before being stored in this
     * double.
     */
    private double p;/**价格*/

    /**
     * Coupon integers copied from the product response; only refreshData adds to it.
     */
    ArrayList<Integer> coup = new ArrayList<>();/**优惠券*/

    private void refreshData() {
        Map<String, String> map = new HashMap<>();
        // Asks for the detail of product "3", the one whose price is shown in tv3.
        map.put("productId", "3");
        MyNetWork.getData("order/getProductDetail", map, new IOnNetworkBack() {
            @Override
            public void onSuccess(JSONArray data, Object t) {
                try {
                    JSONObject json = data.getJSONObject(0);
                    // Converts the integer price by dividing by 100; the label then truncates to a
                    // whole number, so 1999 shows "￥19" and 9900 shows "￥99".
                    p = (float)(json.getInt("price"))/100;
                    tv3.setText("￥"+(int)p);
                    JSONArray array = json.getJSONArray("coupon");
                    for (int i = 0; i < array.length(); i++) {
                        coup.add(array.getInt(i));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String str) {
                // Unlike the phone consultation screen, this shows the whole failure string
                // without splitting it.
                Toast.makeText(QuickServiceActivity.this, str, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Exception e) {
                Toast.makeText(QuickServiceActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 初始化关闭按钮
     */
    private void initCloseBtn() {
        // Rotates the close icon from -45° to 0° over 300 ms; posting it delays the start until
        // the view is attached and laid out.
        enterAnim = ObjectAnimator.ofFloat(close, "rotation", -45, 0).setDuration(300);
        close.post(new Runnable() {
            @Override
            public void run() {
                enterAnim.start();
            }
        });
        exitAnim = ObjectAnimator.ofFloat(close, "rotation", 0, -45).setDuration(300);
        // Finishing waits for the reverse rotation to end, so tapping close takes 300 ms before
        // the screen goes; the zero transition then stops the default exit animation from playing.
        exitAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Log.d("QuickServiceActivity", "结束动画");
                QuickServiceActivity.this.finish();
                QuickServiceActivity.this.overridePendingTransition(0, 0);
            }
        });
        startAnim();
    }

    private void startAnim() {
        // Each of the four rows gets its own animation object and slides up from 1000 px below its
        // place over 500 ms.
        Animation transY1 = new TranslateAnimation(0, 0, 1000, 0);
        transY1.setDuration(500);
        Animation transY2 = new TranslateAnimation(0, 0, 1000, 0);
        transY2.setDuration(500);
        Animation transY3 = new TranslateAnimation(0, 0, 1000, 0);
        transY3.setDuration(500);
        Animation transY4 = new TranslateAnimation(0, 0, 1000, 0);
        transY4.setDuration(500);
        Animation transYR1 = new TranslateAnimation(0, 0, -30, 30);
        transYR1.setRepeatMode(Animation.REVERSE);
        transYR1.setDuration(200);
        Animation transYR2 = new TranslateAnimation(0, 0, -20, 20);
        transYR2.setRepeatMode(Animation.REVERSE);
        transYR2.setDuration(200);
        Animation transYR3 = new TranslateAnimation(0, 0, -10, 10);
        transYR3.setRepeatMode(Animation.REVERSE);
        transYR3.setDuration(200);
        Animation transYR4 = new TranslateAnimation(0, 0, -5, 5);
        transYR4.setRepeatMode(Animation.REVERSE);
        transYR4.setDuration(200);
        // All four start calls are queued on r1, so they run in posting order after the first
        // layout, about together.
        r1.post(new Runnable() {
            @Override
            public void run() {
                r1.startAnimation(transY1);
            }
        });
        r1.post(new Runnable() {
            @Override
            public void run() {
                r2.startAnimation(transY2);
            }
        });
        r1.post(new Runnable() {
            @Override
            public void run() {
                r3.startAnimation(transY3);
            }
        });
        r1.post(new Runnable() {
            @Override
            public void run() {
                r4.startAnimation(transY4);
            }
        });
    }

    @OnClick({R.id.close, R.id.r1, R.id.r2, R.id.r3, R.id.r4})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.close:
                // Close goes through exitAnim instead of calling finish directly; its end listener
                // does the finishing.
                exitAnim.start();
                break;
            case R.id.r1:
                // Each entry opens its screen and then logs "QuickServiceClick" with its service
                // name; this overlay is not finished, so going back returns to it.
                startActivity(new Intent(this, OnlineConsultActivity.class));
                Properties svrOrderEvent1 = new Properties();
                svrOrderEvent1.setProperty("serviceName", "在线咨询");
                StatService.trackCustomKVEvent(this, "QuickServiceClick", svrOrderEvent1);
                break;
            case R.id.r2:
                startActivity(new Intent(this, PhoneConsultActivity.class));
                Properties svrOrderEvent2 = new Properties();
                svrOrderEvent2.setProperty("serviceName", "电话咨询");
                StatService.trackCustomKVEvent(this, "QuickServiceClick", svrOrderEvent2);
                break;
            case R.id.r3:
                Intent intent =new Intent(this,ContractActivity.class);
                startActivity(intent);
                Properties svrOrderEvent3 = new Properties();
                svrOrderEvent3.setProperty("serviceName", "合同草拟/审查");
                StatService.trackCustomKVEvent(this, "QuickServiceClick", svrOrderEvent3);
                break;
            case R.id.r4:
                startActivity(new Intent(this, FindLawyerActivity.class));
                Properties svrOrderEvent4 = new Properties();
                svrOrderEvent4.setProperty("serviceName", "找律师打官司");
                StatService.trackCustomKVEvent(this, "QuickServiceClick", svrOrderEvent4);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("QuickServiceActivity", "onDestroy :执行...");
        // Ends the "QuickService" event begun in onCreate.
        StatService.trackCustomEndEvent(this, "QuickService");
    }
}
