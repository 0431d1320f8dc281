/*
 * Shows an order confirmation screen for a consultation and submits the order. It reads the
 * consult type, product, question text, name, phone and price from the launching Intent, and shows
 * an icon and title for consult types 1 and 2. A logged-in user can open UseCouponsActivity
 * (request 1001), whose result 1002 sets couponslist, coupcount, couPrice and the discounted
 * end_rmb. Those same fields are sent back to the picker on the next visit and are posted to
 * "order/addConsultOrder" by commitOrder. The response's status chooses the next screen: status 2
 * opens AllOredersActivity, and any other status opens PayForMoneyActivity.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import customer.lcoce.rongxinlaw.lcoce.App;
import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.utils.CommomDialog;
import customer.lcoce.rongxinlaw.lcoce.utils.MLoadingDialog;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderEnutryConsultActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_img;
    private TextView text_center;
    private ImageView imagview;
    private TextView title;
    private TextView price;
    private RelativeLayout rl_coupons;
    private TextView coupons_price;
    /**
     * Base price: the float "price" extra widened to double. It is set once in initView and is the
     * value the coupon discount is taken from, so repeated coupon picks never compound.
     */
    private double originalPrice;
    private TextView coupons_count;
    private TextView ll_price;
    private TextView end_price;
    private TextView commit;
    /**
     * Raw "price" extra, defaulting to 0 when absent. Only its zero test and its copy into
     * originalPrice use it.
     */
    float prices;
    int quesType;
    int productId;
    String quesContent;
    int consultType;
    private Dialog netDialog;
    private double endPrice;
    /**
     * List from the "coup" extra, handed unchanged to the coupon picker as "arr". It is null if
     * the launching Intent carried no such extra.
     */
    ArrayList<Integer> coup;
    /**
     * Coupon ids returned by the picker. It starts empty, so an order placed without visiting the
     * picker sends "[]".
     */
    ArrayList<Integer> couponslist=new ArrayList<>();
    int coupcount;
    /**
     * Coupon amount read from the "jiage" result extra. It stays 0 until a selection returns and
     * is posted as "money".
     */
    double couPrice=0;
    /**
     * Amount posted as "price". It starts equal to originalPrice and changes only in
     * onActivityResult.
     */
    double end_rmb;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_enutry);
        initView();
    }

    private void initView() {
        rl_img = (RelativeLayout) findViewById(R.id.rl_img);
        text_center = (TextView) findViewById(R.id.text_center);
        imagview = (ImageView) findViewById(R.id.imagview);
        title = (TextView) findViewById(R.id.title);
        price = (TextView) findViewById(R.id.price);
        rl_coupons = (RelativeLayout) findViewById(R.id.rl_coupons);
        coupons_price = (TextView) findViewById(R.id.coupons_price);
        coupons_count = (TextView) findViewById(R.id.coupons_count);
        ll_price = (TextView) findViewById(R.id.ll_price);
        end_price = (TextView) findViewById(R.id.end_price);
        commit = (TextView) findViewById(R.id.commit);
        text_center.setText("确认订单");
        // Replaces the icon's layout params with a fixed 75dp square converted to pixels, which
        // drops any rules set in the layout XML.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Utils.dip2px(OrderEnutryConsultActivity.this, 75), Utils.dip2px(OrderEnutryConsultActivity.this, 75));
        imagview.setLayoutParams(params);

        quesType=getIntent().getIntExtra("quesType",-1);
        productId=getIntent().getIntExtra("productId",-1);
        quesContent=getIntent().getStringExtra("quesContent");
        consultType=getIntent().getIntExtra("consultType",-1);
        prices = getIntent().getFloatExtra("price",0);
        // A zero price, including a missing extra, hides the coupon row, so no coupons can be
        // picked for such an order.
        if (prices==0){
            rl_coupons.setVisibility(View.GONE);
        }else {
            rl_coupons.setVisibility(View.VISIBLE);
        }
        coup=getIntent().getIntegerArrayListExtra("coup");

        // Only types 1 and 2 load an icon and set a title. Any other value, including the -1
        // default, keeps the layout's own image and title text, and that title text is later
        // passed on to the payment screen.
        if (consultType==1){
            Glide.with(OrderEnutryConsultActivity.this)
                    .load(R.drawable.online_consultation_1117_3x)
                    .into(imagview);
            title.setText("在线咨询");
        }else if (consultType==2){
            Glide.with(OrderEnutryConsultActivity.this)
                    .load(R.drawable.phone_consultation_1117_3x)
                    .into(imagview);
            title.setText("电话咨询");
        }
        originalPrice = prices;
        end_rmb=originalPrice;
        // "%.2f" always shows two decimals, so 99.5 is shown as 99.50. The same starting value
        // fills all three price labels until a coupon result changes the final one.
        price.setText("¥ "+String.format("%.2f",originalPrice));
        ll_price.setText("¥"+String.format("%.2f",originalPrice));
        end_price.setText("¥"+String.format("%.2f",originalPrice));
        setClick();
    }

    private void setClick() {
        rl_img.setOnClickListener(this);
        rl_coupons.setOnClickListener(this);
        commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_img:
                finish();
                break;
            case R.id.rl_coupons:
                // Without login the user gets a toast and is sent to Login with "te"=1. No state
                // changes, so the coupon row must be tapped again after logging in.
                if (App.LOGIN_STATE== App.LoginState.HAVE_LOGIN){
                    Intent intent =new Intent(OrderEnutryConsultActivity.this,UseCouponsActivity.class);
                    intent.putExtra("price",originalPrice);
                    // Current selection and totals go back to the picker so it can start from what
                    // was last chosen.
                    intent.putIntegerArrayListExtra("arr",coup);
                    intent.putIntegerArrayListExtra("couponslist",couponslist);
                    intent.putExtra("coupcount",coupcount);
                    intent.putExtra("couPrice",couPrice);
                    startActivityForResult(intent,1001);
                }else {
                    Toast.makeText(OrderEnutryConsultActivity.this,"您需要先登录才能使用优惠券",Toast.LENGTH_SHORT).show();
                    Intent intent=new Intent(OrderEnutryConsultActivity.this,Login.class);
                    intent.putExtra("te",1);
                    startActivity(intent);
                }
                break;
            case R.id.commit:
                // Ordering is guarded by the same login check as coupons.
                if (App.LOGIN_STATE== App.LoginState.HAVE_LOGIN){
                    commitOrder();
                }else {
                    Toast.makeText(OrderEnutryConsultActivity.this,"您需要先登录才能下单",Toast.LENGTH_SHORT).show();
                    Intent intent1=new Intent(OrderEnutryConsultActivity.this,Login.class);
                    intent1.putExtra("te",1);
                    startActivity(intent1);
                }
                break;
        }
    }

    /**
     * Builds the request form from the Intent extras and the coupon fields, shows a loading
     * dialog, and posts the form. Each of the three callbacks closes that dialog.
     */
    private void commitOrder() {
        // 调接口;
        Map<String,String> param = new HashMap<>();
        param.put("quesType",""+quesType);
        param.put("quesContent",quesContent);
        param.put("consultType",""+consultType);
        param.put("productId",""+productId);
        // Missing name or phone extras are sent as empty strings.
        param.put("name",getIntent().getExtras().getString("name",""));
        param.put("phone",getIntent().getExtras().getString("phone",""));
        // These use Java's double-to-string conversion, not "%.2f", so a value of 70.0 is sent as
        // "70.0".
        param.put("money",""+couPrice);
        param.put("price",""+end_rmb);
        // The ids are joined with commas inside brackets. For example, ids 12 and 7 give "[12,7]"
        // and one id 5 gives "[5]".
        if (couponslist.size()==0){
            param.put("coupon",new String("[]"));
        }else {
            StringBuffer sb=new StringBuffer();
            for(int i=0;i<couponslist.size();i++){
                if(i==couponslist.size()-1){
                    sb.append(couponslist.get(i));
                }else{
                    sb.append(couponslist.get(i)+",");
                }
            }
            String couponParam="["+sb+"]";
            param.put("coupon",couponParam);
        }

        netDialog = MLoadingDialog.showAndCreateDialog(OrderEnutryConsultActivity.this);
        MyNetWork.getData("order/addConsultOrder",param, new IOnNetworkBack() {
            @Override
            public void onSuccess(JSONArray array, Object msg) {
                try {
                    // Only the first element of the response array is read. It must contain "id",
                    // "price" and "status", or the JSONException path is taken.
                    JSONObject json = array.getJSONObject(0);
                        int oid= json.getInt("id");
                        final double orderPrice=json.getDouble("price");
                        int status= json.getInt("status");
                        // Status 2 shows a confirmation and moves to the order list. Every other
                        // status shows a confirmation and then opens payment.
                        if(status==2){
                            String mess="";
                            // For a consultType other than 1 or 2 the dialog text stays empty.
                            if (consultType==1){
                                mess="下单成功！\n我们将在30分钟内给您回复";
                            }else if (consultType==2){
                                mess="下单成功！\n我们将在30分钟内给您回电，请保持电话畅通";
                            }
                            final CommomDialog dialog = new CommomDialog(OrderEnutryConsultActivity.this,mess);
                            dialog.show();
                            dialog.setButtonInVisible(false);
                            dialog.setNoTitle();
                            dialog.setIcoCancelVisible(true,null);
                            dialog.setIcoBefVisible(true,R.drawable.success_3x);
                            // After 2000 ms the dialog is dismissed, the order list opens with
                            // "zi"=1, and this screen finishes so back does not return to it.
                            rl_img.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    dialog.dismiss();
                                    Intent intent=new Intent(OrderEnutryConsultActivity.this, AllOredersActivity.class);
                                    intent.putExtra("zi",1);
                                    startActivity(intent);
                                    finish();
                                }
                            },2000);

                        }else{
                            final CommomDialog dialog = new CommomDialog(OrderEnutryConsultActivity.this,"下单成功！\n我们将会尽快与您电话联系，请保持电话畅通");
                            dialog.show();
                            dialog.setButtonInVisible(false);
                            dialog.setNoTitle();
                            dialog.setIcoCancelVisible(true,null);
                            dialog.setIcoBefVisible(true,R.drawable.success_3x);
                            // This branch saves consultType under the "quesType" preference and
                            // "zi"="1" before opening payment. It does not call finish, so back
                            // returns to this screen.
                            rl_img.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    dialog.dismiss();
                                    Utils.savePreference(OrderEnutryConsultActivity.this,"quesType",""+consultType);
                                    Intent intent=new Intent(OrderEnutryConsultActivity.this, PayForMoneyActivity.class);
                                    intent.putExtra("content",title.getText().toString());
                                    // The response price is divided by 100 and formatted to two
                                    // decimals. For example, 4990 becomes "49.90".
                                    intent.putExtra("price",String.format("%.2f",orderPrice/100));
                                    intent.putExtra("oid",oid);
                                    Utils.savePreference(OrderEnutryConsultActivity.this,"zi","1");
                                    startActivity(intent);
                                }
                            },2000);
                        }
                } catch (JSONException e) {
                    // A malformed response is only logged; the loading dialog is still closed
                    // after the try.
                    e.printStackTrace();
                }
                MLoadingDialog.closeDialog(netDialog);
            }

            @Override
            public void onFail(String msg) {
                // Shows only the text after the first ";" in the failure message. For example,
                // "E1;No stock" shows "No stock".
                Toast.makeText(OrderEnutryConsultActivity.this, msg.split(";", 2)[1], Toast.LENGTH_SHORT).show();
                MLoadingDialog.closeDialog(netDialog);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                Toast.makeText(OrderEnutryConsultActivity.this, "网络错误，提交订单失败", Toast.LENGTH_SHORT).show();
                MLoadingDialog.closeDialog(netDialog);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other results, such as leaving the picker with back, leave the current coupon selection
        // unchanged.
        if (requestCode==1001&&resultCode==1002){
            // The returned list replaces the old selection entirely rather than adding to it.
            couponslist=data.getIntegerArrayListExtra("cid");
            coupons_count.setText("已选"+data.getIntExtra("count",0)+"张");
            coupcount = data.getIntExtra("count",0);
            couPrice = data.getDoubleExtra("jiage",0);
            // A zero amount is shown without the minus sign, for example ¥0.00. A positive amount
            // is shown as -¥ followed by the amount.
            if (couPrice==0){
                coupons_price.setText("¥"+String.format("%.2f",data.getDoubleExtra("jiage",0)));
            } else {
                coupons_price.setText("-¥"+String.format("%.2f",data.getDoubleExtra("jiage",0)));
            }
            // end_rmb is sent as "price": the difference floored at zero. For example, 100.00
            // with 30.00 of coupons gives 70.00, and 120.00 of coupons gives 0.00.
            endPrice = originalPrice-data.getDoubleExtra("jiage",0);
            if (endPrice<=0){
                endPrice=0;
            }
            end_rmb=endPrice;
            end_price.setText("¥"+String.format("%.2f",endPrice));
        }
    }
}
