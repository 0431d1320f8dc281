/*
 * Shows the receipt for a finished payment from values left in preferences: pay_type, oid, content
 * and number. pay_type and oid must hold integer strings, since initView parses both. It also
 * saves a TYPE preference and offers a return to MainActivity or a jump to the order's detail
 * screen.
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

public class PaySuccessActivity extends BaseActivity {
    @BindView(R.id.rl_img)
    RelativeLayout rlImg;
    @BindView(R.id.text_center)
    TextView textCenter;
    @BindView(R.id.service_name)
    TextView serviceName;
    @BindView(R.id.pay_type)
    TextView payType;
    @BindView(R.id.service_time)
    TextView serviceTime;
    @BindView(R.id.number)
    TextView number;
    @BindView(R.id.tv_detail)
    TextView tvDetail;
    @BindView(R.id.tv_back)
    TextView tvBack;
    /**
     * Order id parsed from the oid preference in initView and reused when opening the detail
     * screen.
     */
    int oid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        textCenter.setText("支付结果");
        String pay_type = Utils.getPreference(PaySuccessActivity.this, "pay_type");
        // pay_type must already be written, or parseInt fails. Values 1 to 4 each pick a label,
        // and any other value leaves payType unchanged.
        int payFlag = Integer.parseInt(pay_type);
        oid = Integer.parseInt(Utils.getPreference(PaySuccessActivity.this, "oid"));
        serviceName.setText(Utils.getPreference(PaySuccessActivity.this, "content"));
        Utils.saveType(PaySuccessActivity.this, "TYPE", ConstantUtil.RUNNING_CONTRACT);
        if (payFlag == 1) {
            payType.setText("支付宝");
        } else if (payFlag == 2) {
            payType.setText("微信");
        } else if (payFlag == 3) {
            payType.setText("余额");
        } else if (payFlag == 4) {
            payType.setText("贵宾会员,次数支付");
        }
        // The time shown is when this screen opens, not a time reported by the server.
        serviceTime.setText(Utils.timestampToDate(System.currentTimeMillis(), true, "yyyy-MM-dd HH:mm:ss"));
        number.setText(Utils.getPreference(PaySuccessActivity.this, "number"));
    }

    @OnClick({R.id.rl_img, R.id.tv_back, R.id.tv_detail})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_img:
                finish();
                break;
            case R.id.tv_back:
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_detail://查看详情
                Intent intent1 = new Intent(this, ServiceProcessDetailActivity.class);
                // The detail screen gets type 4, the order id, and the stored content as its
                // title.
                intent1.putExtra("type", 4);
                intent1.putExtra("oid", oid);
                intent1.putExtra("title", Utils.getPreference(PaySuccessActivity.this, "content"));
                startActivity(intent1);
                break;
        }
    }
}
