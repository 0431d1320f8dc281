/*
 * Shows an order confirmation for one product, works out the amount to pay from the passed price,
 * the cached member level and any chosen coupons, and submits the order. Price, title, image and a
 * coupon id list come from the launching intent. The member level sets a discount factor and a
 * type code. Coupon choice runs in UseCouponsActivity and comes back through onActivityResult,
 * which recomputes the final amount. Submitting and choosing coupons both require login, otherwise
 * Login is started; a successful submit shows a popup for two seconds and then opens
 * PayMoneyActivity with the new order id.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import customer.lcoce.rongxinlaw.lcoce.App;
import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.bean.PersonInfo;
import customer.lcoce.rongxinlaw.lcoce.utils.MLoadingDialog;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.utils.SheardPreferenceUtil;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class OrderEnutryActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_img;
    private TextView text_center, end_price, coupons_price, commit, coupons_count, price, ll_price;
    private ImageView imagview, img_zhekou;

    private RelativeLayout rl_coupons, rl_zhekou;
    private TextView title, tv_zhekou;
    private View checkView;
    private PopupWindow popCheck;
    private Dialog netDialog;
    private LinearLayout ll_service;
    /**
     * Price after the member discount but before coupons; it is also the amount handed to the
     * coupon screen.
     */
    private double p;
    /**
     * type is 5 for vipType 1 and 4 for vipType 2 or 3, and is passed on to the payment screen.
     */
    int productId, type;
    float prices;
    private double endPrice;
    ArrayList<Integer> coup;
    int coupcount;
    /**
     * Ids of the selected coupons. It starts empty, so an order placed without choosing coupons
     * sends "[]".
     */
    ArrayList<Integer> couponslist = new ArrayList<>();
    /**
     * Amount actually charged. It starts equal to p and is replaced by p minus the coupon value,
     * floored at zero, after a coupon choice.
     */
    double end_rmb;
    /**
     * Total value of the chosen coupons, sent to the server as "money".
     */
    double couPrice = 0;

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
        rl_zhekou = (RelativeLayout) findViewById(R.id.rl_zhekou);
        img_zhekou = (ImageView) findViewById(R.id.img_zhekou);
        tv_zhekou = (TextView) findViewById(R.id.tv_zhekou);
        ll_service = (LinearLayout) findViewById(R.id.ll_service);
        text_center.setText("确认订单");
        productId = getIntent().getIntExtra("productId", -1);
        String content = getIntent().getStringExtra("content");
        prices = getIntent().getFloatExtra("price", 0);
        // A zero price hides the coupon row, so coupons cannot be chosen for a free product.
        if (prices == 0) {
            rl_coupons.setVisibility(View.GONE);
        } else {
            rl_coupons.setVisibility(View.VISIBLE);

        }
        String img = getIntent().getStringExtra("img");
        coup = getIntent().getIntegerArrayListExtra("coup");
        Glide.with(OrderEnutryActivity.this).load("" + img).into(imagview);
        PersonInfo personInfo = SheardPreferenceUtil.getCachePersonInfo(this);
        int vipType = personInfo.vipType;

        // Example: a price of 100 gives p = 100.0 for vipType 1, 80.0 for vipType 2 and 70.0 for
        // vipType 3. For any other vipType no branch runs, so p, end_rmb and type keep their
        // defaults of 0.
        if (vipType == 1) {
            rl_zhekou.setVisibility(View.GONE);
            p = (double) prices;
            end_rmb = p;
            type = 5;

        } else if (vipType == 2) {
            type = 4;
            img_zhekou.setImageResource(R.drawable.zunxiang3x);
            tv_zhekou.setText("8折");
            p = (double) prices * 0.8;
            end_rmb = p;

        } else if (vipType == 3) {
            type = 4;
            img_zhekou.setImageResource(R.drawable.guibing3x);
            tv_zhekou.setText("7折");
            p = (double) prices * 0.7;
            end_rmb = p;
        }
        title.setText(content);
        //原價
        price.setText("¥ " + String.format("%.2f", prices));
        ll_price.setText("¥ " + String.format("%.2f", prices));
        // The original price is shown twice, while this label shows the discounted p until coupons
        // change it.
        end_price.setText("¥ " + String.format("%.2f", p));
        setClick();

    }


    private void setClick() {
        rl_img.setOnClickListener(this);
        rl_coupons.setOnClickListener(this);
        commit.setOnClickListener(this);
        ll_service.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_img:
                finish();
                break;
            case R.id.commit:
                // Login state is read from a static field of App at click time.
                if (App.LOGIN_STATE == App.LoginState.HAVE_LOGIN) {
                commitOrder();
                }else{
                    Toast.makeText(OrderEnutryActivity.this,"您需要先登录才能下单",Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(OrderEnutryActivity.this, Login.class);
                    intent.putExtra("te", 1);
                    startActivity(intent);
                }
                break;
            case R.id.rl_coupons:
                if (App.LOGIN_STATE == App.LoginState.HAVE_LOGIN) {
                Intent intent = new Intent(OrderEnutryActivity.this, UseCouponsActivity.class);
                // Hands over the discounted price p rather than the original, plus the current
                // selection, count and value, so the coupon screen can start from the last choice.
                intent.putExtra("price", p);
                intent.putIntegerArrayListExtra("arr", coup);
                intent.putIntegerArrayListExtra("couponslist", couponslist);
                intent.putExtra("coupcount", coupcount);
                intent.putExtra("couPrice", couPrice);
                // Request code 1001 is matched in onActivityResult, where only result code 1002 is
                // handled.
                startActivityForResult(intent, 1001);
                }else{
                    Toast.makeText(OrderEnutryActivity.this,"您需要先登录才能使用优惠券",Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(OrderEnutryActivity.this, Login.class);
                    intent.putExtra("te", 1);
                    startActivity(intent);
                }
                break;
            case R.id.ll_service:
                startActivity(new Intent(this, LvZheServiceActivity.class));
                break;
        }
    }


    //提交订单

    private void commitOrder() {
        Map<String, String> param = new HashMap<>();
        param.put("productId", "" + productId);
        // Builds the array text by hand: ids 3 and 7 become "[3,7]", and an empty list gives "[]".
        if (couponslist.size() == 0) {
            param.put("coupon", "[]");
        } else {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < couponslist.size(); i++) {
                if (i == couponslist.size() - 1) {
                    sb.append(couponslist.get(i));
                } else {
                    sb.append(couponslist.get(i) + ",");
                }
            }
            String c = "[" + sb + "]";
            param.put("coupon", c);
        }
        param.put("money", "" + couPrice);
        // end_rmb already includes both the member discount and the coupon deduction.
        param.put("price", "" + end_rmb);
        netDialog = MLoadingDialog.showAndCreateDialog(OrderEnutryActivity.this);
        MyNetWork.getData("order/addProductOrder", param, new IOnNetworkBack() {
            @Override
            public void onSuccess(JSONArray array, Object msg) {
                try {
                    // The reply is read as an array whose first object holds "id" and "number". A
                    // JSONException is only printed, so neither the popup nor the payment screen
                    // appears.
                    final int oid = array.getJSONObject(0).getInt("id");
                    Utils.savePreference(OrderEnutryActivity.this, "number", array.getJSONObject(0).getString("number"));
                    // Inflated once and reused on later submits.
                    if (checkView == null) {
                        checkView = getLayoutInflater().inflate(R.layout.layout_tishi, null);
                    }
                    popCheck = Utils.getMPopupWindow(OrderEnutryActivity.this, checkView, 300,
                            R.style.anim_alpha_from_center, true, null);
                    popCheck.showAtLocation(Utils.getRootView(OrderEnutryActivity.this), Gravity.CENTER, 0, 0);
                    // After 2000 ms the popup closes and payment opens. This activity is not
                    // finished, so going back returns here.
                    rl_img.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            popCheck.dismiss();
                            Intent intent = new Intent(OrderEnutryActivity.this, PayMoneyActivity.class);
                            intent.putExtra("content", "" + title.getText().toString());
                            // The price goes to the payment screen as a string, while the order id
                            // and type go as ints.
                            intent.putExtra("price", "" + end_rmb);
                            intent.putExtra("oid", oid);
                            intent.putExtra("type", type);
                            intent.putExtra("serviceType", 1);
                            startActivity(intent);
                        }
                    }, 2000);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try/catch, so the loading dialog also closes when the reply
                // cannot be parsed.
                MLoadingDialog.closeDialog(netDialog);
            }

            @Override
            public void onFail(String msg) {
                // Shows only the part of msg after its first ";".
                Toast.makeText(OrderEnutryActivity.this, msg.split(";", 2)[1], Toast.LENGTH_SHORT).show();
                MLoadingDialog.closeDialog(netDialog);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                Toast.makeText(OrderEnutryActivity.this, "网络错误，提交订单失败", Toast.LENGTH_SHORT).show();
                MLoadingDialog.closeDialog(netDialog);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1001:
                switch (resultCode) {
                    case 1002:
                        // Replaces the whole selection with the returned ids, count and total
                        // value instead of merging them.
                        couponslist = data.getIntegerArrayListExtra("cid");
                        coupcount = data.getIntExtra("count", 0);

                        coupons_count.setText("已选" + data.getIntExtra("count", 0) + "张");
                        couPrice = data.getDoubleExtra("jiage", 0.0);
                        // A zero value is shown without the minus sign.
                        if (couPrice == 0) {
                            coupons_price.setText("¥ " + String.format("%.2f", data.getDoubleExtra("jiage", 0.0)));
                        } else {
                            coupons_price.setText("-¥ " + String.format("%.2f", data.getDoubleExtra("jiage", 0.0)));
                        }
                        // Example: p = 80 and coupons worth 100 give -20, which is clamped to 0,
                        // so end_rmb becomes 0 and the label shows "¥ 0.00".
                        endPrice = p - data.getDoubleExtra("jiage", 0.0);
                        if (endPrice <= 0) {
                            endPrice = 0;
                        }
                        end_rmb = endPrice;
                        end_price.setText("¥ " + String.format("%.2f", endPrice));

                        break;
                }
                break;
        }

    }
}
