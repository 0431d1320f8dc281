/*
 * Menu screen of legal tools: tapping a row opens that tool's own Activity, and the header back
 * button closes the screen. onCreate finds the rows and registers the Activity itself as the
 * single click listener, so all routing happens by view id in onClick.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import customer.lcoce.rongxinlaw.lcoce.R;

public class MyToolsActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_img;
    private RelativeLayout court_announcement;
    private RelativeLayout rate_calculator;
    private RelativeLayout litigation_calculator;
    private RelativeLayout unbelievers;
    private RelativeLayout rl_bunssie;
    private TextView text_center;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_tools);
        // 初始化控件
        rl_img = (RelativeLayout) findViewById(R.id.rl_img);
        text_center = (TextView) findViewById(R.id.text_center);
        rate_calculator = (RelativeLayout) findViewById(R.id.rate_calculator);
        litigation_calculator = (RelativeLayout) findViewById(R.id.litigation_calculator);
        court_announcement = (RelativeLayout) findViewById(R.id.court_announcement);
        unbelievers = (RelativeLayout) findViewById(R.id.unbelievers);
        rl_bunssie = (RelativeLayout) findViewById(R.id.rl_bunssie);
        text_center.setText("我的工具");

        // Each of the six views registered here needs a matching case in onClick, or its taps are
        // silently ignored.
        rl_img.setOnClickListener(this);
        rate_calculator.setOnClickListener(this);
        litigation_calculator.setOnClickListener(this);
        court_announcement.setOnClickListener(this);
        unbelievers.setOnClickListener(this);
        rl_bunssie.setOnClickListener(this);
    }

    /**
     * 设置点击事件
     */
    @Override
    public void onClick(View v) {
        // Each case starts a new Activity with a plain Intent and no extras, leaving this screen
        // on the back stack; only rl_img finishes it instead. Ids with no case fall through the
        // switch and do nothing.
        switch (v.getId()) {
            case R.id.rl_img://返回
                finish();
                break;
            case R.id.rate_calculator:
                startActivity(new Intent(MyToolsActivity.this, RateCalculatorActivity.class));
                break;
            case R.id.litigation_calculator:
                startActivity(new Intent(MyToolsActivity.this, LitigationActivity.class));
                break;
            case R.id.court_announcement:
                startActivity(new Intent(MyToolsActivity.this, CourtAnnouncement.class));
                break;
            case R.id.unbelievers:
                startActivity(new Intent(MyToolsActivity.this, NoCredit.class));
                break;
            case R.id.rl_bunssie:
                startActivity(new Intent(MyToolsActivity.this, SelectActivity.class));
                break;
        }
    }
}
