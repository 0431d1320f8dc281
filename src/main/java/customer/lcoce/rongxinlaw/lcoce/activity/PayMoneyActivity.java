/*
 * Runs the checkout screen for one order. It reads content, price, oid and type from the launching
 * Intent and shows the cached account balance. The user picks Alipay, WeChat or balance payment,
 * which is kept in SDK_PAY_FLAG as 1, 2 or 3, and the pay button dispatches on that flag. Each
 * route sends oid plus a type code to the server through MyNetWork. Alipay runs PayTask.payV2 on a
 * worker thread and passes its result map to mHandler on the main thread, WeChat hands a PayReq to
 * the IWXAPI, and balance payment debits the cached PersonInfo locally. Successful Alipay and
 * balance payments write pay_type, content and oid to preferences before opening
 * PaySuccessActivity, which reads them back.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.stat.StatService;

import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.alipay.PayResult;
import customer.lcoce.rongxinlaw.lcoce.bean.PersonInfo;
import customer.lcoce.rongxinlaw.lcoce.utils.MLoadingDialog;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.utils.SheardPreferenceUtil;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;
import customer.lcoce.rongxinlaw.lcoce.view.CommomDialogNew;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayMoneyActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_img;
    private TextView text_center, content, text_price;
    private double payPrice;
    private ImageView img_sure,img_yuxia;
    private RelativeLayout rl_sure,rl_yuxia;
    /**
     * Order category from the Intent, -1 if absent. 5 hides the balance row, and 3 or 4 show it
     * only when the balance is nonzero. Any other value leaves the row at its layout default.
     */
    private int type = 0;
    /**
     * Chosen payment method: 0 for none yet, 1 for Alipay, 2 for WeChat, 3 for balance. On the
     * Alipay route it is also copied into Message.what, so mHandler's case 1 matches it.
     */
    private int SDK_PAY_FLAG = 0;
    /**
     * Order id from the Intent, -1 if the extra is missing. It is sent as the oid parameter of
     * every payment request and saved for PaySuccessActivity.
     */
    private int oid;
    /**
     * Balance from the cached PersonInfo, compared directly with payPrice. It is lowered locally
     * after a balance payment succeeds.
     */
    private double balance;
    /**
     * Signed order string from pay/getPaySign, read by the worker thread that calls payV2.
     */
    String orderInfos;
    private RelativeLayout rl_wechat;
    private IWXAPI api;
    private RelativeLayout rl_alipay;
    private ImageView img_alipay, img_wechat;
    private Dialog netDialog;
    private TextView yuxia_money,tv_pay;
    private LinearLayout ll_services;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_money);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // The balance must be loaded before initView, which formats it and uses it to choose
        // whether the balance row is visible.
        PersonInfo personInfo = SheardPreferenceUtil.getCachePersonInfo(this);
        balance = personInfo.balance;
        initView();
        setClick();
    }
    private void initView() {
        rl_img = (RelativeLayout) findViewById(R.id.rl_img);
        text_center = (TextView) findViewById(R.id.text_center);
        content = (TextView) findViewById(R.id.content);
        text_price = (TextView) findViewById(R.id.text_price);
        rl_alipay = (RelativeLayout) findViewById(R.id.rl_alipay);
        rl_wechat = (RelativeLayout) findViewById(R.id.rl_wechat);
        rl_yuxia = (RelativeLayout) findViewById(R.id.rl_yuxia);
        img_alipay = (ImageView) findViewById(R.id.img_alipay);
        img_wechat = (ImageView) findViewById(R.id.img_wechat);
        img_yuxia = (ImageView) findViewById(R.id.img_yuxia);
        img_sure = (ImageView) findViewById(R.id.img_sure);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        yuxia_money = (TextView) findViewById(R.id.yuxia_money);
        ll_services = (LinearLayout) findViewById(R.id.ll_services);
        text_center.setText("支付");
        yuxia_money.setText("¥ " + String.format("%.2f", balance));
        String conents = getIntent().getStringExtra("content");
        String price = getIntent().getStringExtra("price");
        oid = getIntent().getIntExtra("oid", -1);
        type = getIntent().getIntExtra("type", -1);
        int serviceType = getIntent().getIntExtra("serviceType", -1);//服务类型
        // serviceType is stored as a string, so a missing extra is saved as "-1".
        Utils.savePreference(this, "serviceType", serviceType + "");
        Log.d("PayMoneyActivity", price);
        // price arrives as a string extra and is parsed to a double. For example, "199.5" gives
        // payPrice 199.5, which is shown below as "¥ 199.50".
        payPrice = Double.parseDouble(price);
        if (type == 5) {
            rl_yuxia.setVisibility(View.GONE);
        } else if (type == 3 || type == 4){
            // With a zero balance the option is hidden, since it cannot cover any positive price.
            if (balance == 0) {
                rl_yuxia.setVisibility(View.GONE);
            } else {
                rl_yuxia.setVisibility(View.VISIBLE);
            }
        }
        content.setText(conents);
        text_price.setText("¥ " + String.format("%.2f", payPrice));
        // This starts the OnlinePayPageTime timing event, keyed by the shown title and price. The
        // end calls in onClick and onDestroy rebuild the same properties from the same two views.
        Properties properties = new Properties();
        properties.setProperty("serviceName", content.getText().toString().trim());//服务标题
        properties.setProperty("money", text_price.getText().toString().trim());//服务金额
        StatService.trackCustomBeginKVEvent(this, "OnlinePayPageTime", properties);
    }
    private void setClick() {
        rl_img.setOnClickListener(this);
        rl_alipay.setOnClickListener(this);
        rl_wechat.setOnClickListener(this);
        rl_yuxia.setOnClickListener(this);
        ll_services.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_img:
                finish();
                break;
            // Each method row marks its own indicator as selected and clears the other two, so
            // only the last row chosen appears selected.
            case R.id.rl_alipay:
                img_alipay.setImageResource(R.drawable.img_select3x);
                img_wechat.setImageResource(R.drawable.img_select_no3x);
                img_yuxia.setImageResource(R.drawable.img_select_no3x);
                SDK_PAY_FLAG = 1;
                break;
            case R.id.rl_wechat:
                img_alipay.setImageResource(R.drawable.img_select_no3x);
                img_wechat.setImageResource(R.drawable.img_select3x);
                img_yuxia.setImageResource(R.drawable.img_select_no3x);
                SDK_PAY_FLAG = 2;
                break;
            case R.id.rl_yuxia:
                // The balance row can be selected only when balance covers payPrice. Otherwise a
                // dialog with one button appears and SDK_PAY_FLAG keeps its earlier value. For
                // example, a balance of 50.00 against a price of 80.00 shows the dialog.
                if (balance < payPrice) {
                    new CommomDialogNew(this, R.style.dialog, "余额不足，请选择其他支付方式", new CommomDialogNew.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                dialog.dismiss();
                            } else {
                                dialog.dismiss();
                            }
                        }
                    }).setPositiveButton("确定").setNegativeVisble(false).show();
                } else {
                    img_alipay.setImageResource(R.drawable.img_select_no3x);
                    img_wechat.setImageResource(R.drawable.img_select_no3x);
                    img_yuxia.setImageResource(R.drawable.img_select3x);
                    SDK_PAY_FLAG = 3;
                }
                break;
            case R.id.ll_services:
                Intent intent = new Intent(this, LvZheServiceActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_pay:
                // Dispatches on the chosen method. With the flag still 0, only a toast appears and
                // no request is made.
                if (SDK_PAY_FLAG == 1) {
                    productPayClickCount("支付宝支付");
                    payForToAlipay();
                } else if (SDK_PAY_FLAG == 2) {
                    productPayClickCount("微信支付");
                    payForToWXpay();
                } else if (SDK_PAY_FLAG == 3) {
                    productPayClickCount("余额支付");
                    payForToYuEpay();
                } else {
                    Toast.makeText(this, "请先选择支付方式", Toast.LENGTH_SHORT).show();
                }
                // The timing event is ended only when a payment route was started. onDestroy ends
                // it again with the same properties.
                if (SDK_PAY_FLAG == 1 || SDK_PAY_FLAG == 2 || SDK_PAY_FLAG == 3) {
                    Properties properties = new Properties();
                    properties.setProperty("serviceName", content.getText().toString().trim());//服务标题
                    properties.setProperty("money", text_price.getText().toString().trim());//服务金额
                    StatService.trackCustomEndKVEvent(this, "OnlinePayPageTime", properties);
                }
                break;
        }
    }
    private void productPayClickCount(String payWay){
        Map<String, String> params = new HashMap<String, String>();
        params.put("pay_way", payWay);
    }
    /**
     * 支付宝支付，从网络获取支付签名
     */
    public void payForToAlipay() {
        // Type "1" asks pay/getPaySign for an Alipay signature. The WeChat route sends "2" to the
        // same endpoint.
        Map<String, String> param = new HashMap<>();
        param.put("oid", oid + "");
        param.put("type", "1");
        MyNetWork.getData("pay/getPaySign", param, new IOnNetworkBack() {
            @Override
            public void onSuccess(JSONArray jsonArray, Object msg) {
                try {
                    // Only the first element of the response array is read, and its sign field is
                    // passed whole to the Alipay SDK.
                    JSONObject mm = jsonArray.getJSONObject(0);
                    orderInfos = mm.getString("sign");
                    // payV2 is called off the main thread. Its result map goes back through
                    // mHandler, whose handleMessage runs on the main thread where the views can be
                    // touched.
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(PayMoneyActivity.this);
                            Map<String, String> result = alipay.payV2(orderInfos,
                                    true);
                            Log.i("msp", result.toString());
                            Message msg = new Message();
                            // what takes SDK_PAY_FLAG as it is when the thread runs. On this route
                            // that is 1, which is the only case mHandler handles.
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                    Log.e("orderInfos", orderInfos);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String ss) {
                // The failure text is split at its first semicolon and only the part after it is
                // shown. For example, "400;Order closed" displays "Order closed".
                Toast.makeText(PayMoneyActivity.this, ss.split(";", 2)[1], Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Exception e) {
                Toast.makeText(PayMoneyActivity.this, "调用支付宝失败", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        });
    }
    /**
     * 微信支付
     */
    private void payForToWXpay() {
        Toast.makeText(PayMoneyActivity.this, "正在使用微信中...", Toast.LENGTH_SHORT).show();
        Map<String, String> param = new HashMap<>();
        param.put("oid", oid + "");
        param.put("type", "2");
        MyNetWork.getData("pay/getPaySign", param, new IOnNetworkBack() {
            @Override
            public void onSuccess(JSONArray jsonArray, Object msg) {
                try {
                    // content and oid are stored before sendReq because no WeChat result arrives
                    // in this activity's handler.
                    Utils.savePreference(PayMoneyActivity.this, "content", content.getText().toString());
                    Utils.savePreference(PayMoneyActivity.this, "oid", oid + "");
                    PayReq req = new PayReq();
                    JSONObject mm = jsonArray.getJSONObject(0);
                    // Each PayReq field is copied from the key of the same name in the first
                    // response object. A missing key throws JSONException, which the catch below
                    // logs, and no request is sent.
                    req.appId = mm.getString("appid");
                    req.partnerId = mm.getString("partnerid");
                    req.prepayId = mm.getString("prepayid");
                    req.nonceStr = mm.getString("noncestr");
                    req.timeStamp = mm.getString("timestamp");
                    req.packageValue = mm.getString("package");
                    req.sign = mm.getString("sign");
                    req.extData = "app data";

                    Log.e("req:", "req.appId:" + req.appId + "\n" + "req.partnerId:" + req.partnerId + "\n"
                            + "req.prepayId:" + req.prepayId + "\n" + "req.nonceStr:" + req.nonceStr + "\n"
                            + "req.timeStamp:" + req.timeStamp + "\n" + "req.packageValue:" + req.packageValue + "\n"
                            + "req.sign:" + req.sign + "\n");
                    api.sendReq(req);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String ss) {
                Toast.makeText(PayMoneyActivity.this, ss.split(";", 2)[1], Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Exception e) {
                Toast.makeText(PayMoneyActivity.this, "调用微信失败", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        });
    }
    /**
     * 使用余额支付
     */
    private void payForToYuEpay() {
        // Checked again at pay time, with the same dialog as the selection step, before any
        // request goes out.
        if (balance < payPrice) {
            new CommomDialogNew(this, R.style.dialog, "余额不足，请选择其他支付方式", new CommomDialogNew.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (confirm) {
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                    }
                }
            }).setPositiveButton("确定").setNegativeVisble(false).show();
        } else {
            Map<String, String> param = new HashMap<>();
            param.put("oid", oid + "");
            // Type "3" goes to pay/balancepay. A loading dialog is shown, and each of the three
            // callbacks closes it first.
            param.put("type", "3");
            netDialog = MLoadingDialog.showAndCreateDialog(this);
            MyNetWork.getData("pay/balancepay", param, new IOnNetworkBack() {
                @Override
                public void onSuccess(JSONArray jsonArray, Object msg) {
                    MLoadingDialog.closeDialog(netDialog);
                    // The response body is not read; the new balance is worked out locally. For
                    // example, 120.00 minus 80.00 leaves 40.00, which is written back to the
                    // cached PersonInfo as a float so later screens see it.
                    balance = balance - payPrice;
                    PersonInfo personInfo = SheardPreferenceUtil.getCachePersonInfo(PayMoneyActivity.this);
                    personInfo.balance = (float) balance;
                    SheardPreferenceUtil.saveCachePersonInfo(PayMoneyActivity.this, personInfo);
                    yuxia_money.setText("¥ " + String.format("%.2f", balance));
                    Toast.makeText(PayMoneyActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    if (balance == 0) {
                        rl_yuxia.setVisibility(View.GONE);
                    }
                    // These are the same three preferences as on the Alipay success path, and
                    // PaySuccessActivity parses them. Here pay_type is "3".
                    Utils.savePreference(PayMoneyActivity.this, "pay_type", SDK_PAY_FLAG + "");
                    Utils.savePreference(PayMoneyActivity.this, "content", content.getText().toString());
                    Utils.savePreference(PayMoneyActivity.this, "oid", oid + "");
                    startActivity(new Intent(PayMoneyActivity.this, PaySuccessActivity.class));
                    finish();
                }

                @Override
                public void onFail(String ss) {
                    MLoadingDialog.closeDialog(netDialog);
                    Toast.makeText(PayMoneyActivity.this, ss.split(";", 2)[1], Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(Exception e) {
                    MLoadingDialog.closeDialog(netDialog);
                    e.printStackTrace();
                }
            });
        }
    }
    /**
     * Created during field initialization on the main thread, so its messages are handled there.
     * Only what == 1, the Alipay route, is acted on; other values fall to default and are ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    // Only resultStatus decides the outcome. Success stores the same preferences
                    // as balance payment, with pay_type "1", then opens PaySuccessActivity and
                    // finishes.
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为“9000”代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Utils.savePreference(PayMoneyActivity.this, "pay_type", SDK_PAY_FLAG + "");
                        Utils.savePreference(PayMoneyActivity.this, "content", content.getText().toString());
                        Utils.savePreference(PayMoneyActivity.this, "oid", oid + "");
                        startActivity(new Intent(PayMoneyActivity.this, PaySuccessActivity.class));
                        finish();
                    } else {
                        // Every status other than success maps to its own toast, and the screen
                        // stays open so another method or attempt can be chosen.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(PayMoneyActivity.this, "正在处理中", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.equals(resultStatus, "5000")) {
                            Toast.makeText(PayMoneyActivity.this, "重复请求", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            Toast.makeText(PayMoneyActivity.this, "用户取消支付", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            Toast.makeText(PayMoneyActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(PayMoneyActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Ends the timing event when the screen closes. The properties are rebuilt from the title and
     * price views, which still hold their text here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Properties properties = new Properties();
        properties.setProperty("serviceName", content.getText().toString().trim());//服务标题
        properties.setProperty("money", text_price.getText().toString().trim());//服务金额
        StatService.trackCustomEndKVEvent(this, "OnlinePayPageTime", properties);
    }
}
