/*
 * Shows a confirmation screen after an order is submitted. It reads the "fag" service code and the
 * "oid" order id from the launching Intent, labels the service, stores a matching running type
 * under key "TYPE" through Utils.saveType, and stamps the current time. The buttons close the
 * screen, open MainActivity, or open ServiceProcessDetailActivity with the same code and id.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.utils.ConstantUtil;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;

public class CommitActivity extends BaseActivity {

    @BindView(R.id.rl_img)
    RelativeLayout rlImg;
    @BindView(R.id.text_center)
    TextView textCenter;
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_detail)
    TextView tvDetail;
    @BindView(R.id.text)
    TextView text;
    @BindView(R.id.service_name)
    TextView serviceName;
    @BindView(R.id.service_time)
    TextView serviceTime;

    /**
     * Service code from the Intent, -1 when the extra is missing; only 3, 2 and 5 are recognized.
     */
    int fag = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commit);
        ButterKnife.bind(this);
        initView();

    }


    /**
     * Order id, -1 when the extra is missing; it is forwarded unchanged to the detail screen.
     */
    int oid = -1;
    private void initView() {
        textCenter.setText("提交结果");
        fag=getIntent().getIntExtra("fag",-1);
        oid= getIntent().getIntExtra("oid",-1);
        // Any other code, including -1, leaves serviceName and the saved type untouched.
        if (fag==3){
            serviceName.setText("电话咨询");
            Utils.saveType(CommitActivity.this,"TYPE",ConstantUtil.RUNNING_PHONE);
        }else if (fag==2){
            serviceName.setText("在线咨询");
            Utils.saveType(CommitActivity.this,"TYPE",ConstantUtil.RUNNING_ONLINE);
            // Only code 2 replaces the message text.
            text.setText("我们将尽快与你联系，为你服务");

        }else if (fag==5){
            serviceName.setText("找律师");
            Utils.saveType(CommitActivity.this,"TYPE",ConstantUtil.RUNNING_FIND_LAWYER);
        }
        serviceTime.setText(Utils.timestampToDate(System.currentTimeMillis(),true,"yyyy-MM-dd HH:mm"));
    }


    @OnClick({R.id.rl_img, R.id.tv_back, R.id.tv_detail})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_img:
                finish();
                break;
            case R.id.tv_back:
                // Starts MainActivity without finishing this screen.
                Intent intent=new Intent(this,MainActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_detail:
                Intent intent1=new Intent(this,ServiceProcessDetailActivity.class);
                // The service code is forwarded under the key "type", not "fag".
                intent1.putExtra("type",fag);
                intent1.putExtra("oid",oid);
                startActivity(intent1);
                break;
        }
    }
}
