/*
 * Shows an order's content and price, lets the user pick Alipay or WeChat Pay, and starts payment
 * for the order id passed in the launching intent. Both payment paths ask the server endpoint
 * pay/getPaySign for signed payment data, sending the order id and a type of 1 for Alipay or 2 for
 * WeChat. The Alipay path runs the blocking PayTask call on a new thread and posts the result map
 * to mHandler on the main thread, which shows a success dialog or a status toast. The WeChat path
 * builds a PayReq from the server fields and hands it to the IWXAPI created in onCreate.
 * SDK_PAY_FLAG is set by the method taps, decides which path the pay button takes, and is also the
 * message code the handler switches on.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import customer.lcoce.rongxinlaw.lcoce.App;
import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.alipay.PayResult;
import customer.lcoce.rongxinlaw.lcoce.utils.CommomDialog;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayForMoneyActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_img;
    private RelativeLayout rl_servic;
    private TextView text_center;
    private TextView content;
    private TextView text_price;
    private EditText phone;
    private RelativeLayout rl_alipay;
    private RelativeLayout rl_wechat;
    private ImageView img_alipay;
    private ImageView img_wechat;
    private RelativeLayout rl_sure;
    private ImageView img_sure;
    private TextView tv_pay;
    private int type = 0;
    /**
     * Order id read from the intent extra oid in initView. It is -1 when the extra is absent, and
     * both payment requests send it to the server as a decimal string.
     */
    private int oid;

    /**
     * Signed order string from the server, kept in a field so the payment thread's Runnable can
     * read it. Each successful Alipay sign response overwrites it.
     */
    String orderInfos;
    /**
     * WeChat API handle, created once in onCreate and used only to send the payment request.
     */
    private IWXAPI api;
    // 0:未选择，1:支付宝，2:微信
    private int SDK_PAY_FLAG = 0;
    /**
     * The handler is created with the activity on the main thread, so handleMessage runs on the UI
     * thread and may show dialogs and toasts for results posted from the payment worker thread.
     * Only what == 1 is handled, which is the value SDK_PAY_FLAG holds when the Alipay path posts
     * its message.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // The quesType preference selects the success text. A value of 1 gives the
                        // reply-within-3-minutes message, 2 gives the call-back message, and any
                        // other value leaves the dialog text empty.
                        String quesType = Utils.getPreference(PayForMoneyActivity.this, "quesType");
                        String mess = "";
                        if ("1".equals(quesType)) {
                            mess = "下单成功！\n我们将在3分钟内给您回复";
                        } else if ("2".equals(quesType)) {
                            mess = "下单成功！\n我们将在3分钟内给您回电，请保持电话畅通";
                        }
                        // The negative button is hidden, so the only choice is the positive button
                        // that opens the order list. Both outcomes dismiss the dialog.
                        new CommomDialog(PayForMoneyActivity.this, R.style.dialog, mess, new CommomDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                if (confirm) {
                                    // When the preference zi is 1, both zi and quesType are reset
                                    // to 0 before the order list opens with an int extra zi of 1,
                                    // so the flag applies to one payment only. Otherwise the order
                                    // list opens without that extra.
                                    if (Utils.getPreference(PayForMoneyActivity.this, "zi").equals("1")) {
                                        // 重置zi
                                        Utils.savePreference(PayForMoneyActivity.this, "zi", "0");
                                        Utils.savePreference(PayForMoneyActivity.this, "quesType", "0");
                                        Intent intent = new Intent(PayForMoneyActivity.this, AllOredersActivity.class);
                                        intent.putExtra("zi", 1);
                                        startActivity(intent);
                                    } else {
                                        startActivity(new Intent(PayForMoneyActivity.this, AllOredersActivity.class));
                                    }
                                    dialog.dismiss();
                                } else {
                                    dialog.dismiss();
                                }
                            }
                        }).setPositiveButton("去查看订单").setNegativeVisble(false).show();
                    } else {
                        // Non-success codes map to toasts: 8000 shows processing, 5000 a repeated
                        // request, 6001 user cancelled, and 6002 a network error. Any other value,
                        // including a null status, gets the generic failure text.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(PayForMoneyActivity.this, "正在处理中", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.equals(resultStatus, "5000")) {
                            Toast.makeText(PayForMoneyActivity.this, "重复请求", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            Toast.makeText(PayForMoneyActivity.this, "用户取消支付", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            Toast.makeText(PayForMoneyActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(PayForMoneyActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_for_money);
        // The API is created before initView and setClick, so a pay tap can never find api unset.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        initView();
        setClick();
    }

    private void initView() {
        rl_img = (RelativeLayout) findViewById(R.id.rl_img);
        text_center = (TextView) findViewById(R.id.text_center);
        content = (TextView) findViewById(R.id.content);
        text_price = (TextView) findViewById(R.id.text_price);
        phone = (EditText) findViewById(R.id.phone);
        rl_alipay = (RelativeLayout) findViewById(R.id.rl_alipay);
        rl_wechat = (RelativeLayout) findViewById(R.id.rl_wechat);
        img_alipay = (ImageView) findViewById(R.id.img_alipay);
        img_wechat = (ImageView) findViewById(R.id.img_wechat);
        rl_sure = (RelativeLayout) findViewById(R.id.rl_sure);
        img_sure = (ImageView) findViewById(R.id.img_sure);
        rl_servic = (RelativeLayout) findViewById(R.id.rl_servic);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        // The phone field shows App.JMESSAGE_NAME and is disabled, so it is display only.
        phone.setText(App.JMESSAGE_NAME);
        phone.setEnabled(false);
        text_center.setText("支付");

        // Content and price come from the launching intent as strings. A missing price is
        // concatenated as null, so the label reads "¥ null".
        String conents = getIntent().getStringExtra("content");
        String price = getIntent().getStringExtra("price");
        oid = getIntent().getIntExtra("oid", -1);

        content.setText(conents);
        text_price.setText("¥ " + price);

    }

    /**
     * This activity is the single click listener for these views, and onClick tells them apart by
     * view id.
     */
    private void setClick() {
        rl_img.setOnClickListener(this);
        rl_alipay.setOnClickListener(this);
        rl_wechat.setOnClickListener(this);
        rl_sure.setOnClickListener(this);
        rl_servic.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_alipay:
                // Choosing a method swaps the two check icons and stores 1 or 2 in SDK_PAY_FLAG.
                // Tapping the same method again only repeats that state.
                img_alipay.setImageResource(R.drawable.elect_icon1_3x);
                img_wechat.setImageResource(R.drawable.notelect_icon1_3x);
                SDK_PAY_FLAG = 1;
                break;
            case R.id.rl_img:
                finish();
                break;
            case R.id.rl_wechat:
                img_alipay.setImageResource(R.drawable.notelect_icon1_3x);
                img_wechat.setImageResource(R.drawable.elect_icon1_3x);
                SDK_PAY_FLAG = 2;
                break;
            // The pay button branches on the stored method. With nothing chosen (0), it only asks
            // the user to pick one. Each tap issues its own sign request.
            case R.id.tv_pay: {
                if (SDK_PAY_FLAG == 1) {
                    productPayClickCount("支付宝支付");      //支付统计
                    payForToAlipay();
                } else if (SDK_PAY_FLAG == 2) {
                    productPayClickCount("微信支付");        //支付统计
                    payForToWXpay();
                } else {
                    Toast.makeText(this, "请先选择支付方式", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            default:
                break;
        }
    }

    private void productPayClickCount(String payWay) {
        Map<String, Object> param = new HashMap<>();
        param.put("pay_way", payWay);
    }

    /**
     * 调用支付宝支付
     * 流程：
     * 1. 调用服务器API->pay/getPaySign,传递订单号，获取签名
     * 2. 将获取到的签名作为参数传递给PayTask的payV2(payInfo,true)方法，获取支付状态
     */
    public void payForToAlipay() {
        // The oid is sent as a string, e.g. 42 becomes "42". A type of 1 asks the server for the
        // Alipay signature.
        Map<String, String> param = new HashMap<>();
        param.put("oid", oid + "");
        param.put("type", "1");
        MyNetWork.getData("pay/getPaySign", param, new IOnNetworkBack() {

            @Override
            public void onSuccess(JSONArray data, Object connID) {
                try {
                    //获取服务端的签名信息
                    orderInfos = data.getJSONObject(0).getString("sign");
                    // payV2 blocks until the Alipay flow ends, so it runs on its own thread
                    // instead of the UI thread.
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(PayForMoneyActivity.this);
                            Map<String, String> result = alipay.payV2(orderInfos, true);
                            Log.i("msp", result.toString());
                            Message msg = new Message();
                            // On this path what is 1, so the message reaches the handler's case 1.
                            // obj is the raw status map that PayResult wraps there.
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            // sendMessage moves the result to the main thread, where the dialog
                            // and toasts may be shown.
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
            public void onFail(String errMsg) {
                // Server failure text is split on the first semicolon only, and the part after it
                // is shown. For example, "a;b;c" splits into "a" and "b;c", and "b;c" is
                // displayed.
                Toast.makeText(PayForMoneyActivity.this, errMsg.split(";", 2)[1], Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Exception e) {
                Toast.makeText(PayForMoneyActivity.this, "调用支付宝失败", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        });
    }

    /**
     * 使用微信支付：
     * 从服务器获取支付参数，再通过微信客户端发起支付
     */
    private void payForToWXpay() {
        // The toast appears at once, before the sign request is sent.
        Toast.makeText(this, "正在使用微信中...", Toast.LENGTH_SHORT).show();
        //从服务器获取prepayId && sign
        Map<String, String> param = new HashMap<>();
        param.put("oid", oid + "");
        // A type of 2 asks the server for WeChat payment fields instead of an Alipay order string.
        param.put("type", "2");
        MyNetWork.getData("pay/getPaySign", param, new IOnNetworkBack() {
            @Override
            public void onSuccess(JSONArray data, Object connID) {
                try {
                    // Each PayReq field is copied from the matching lowercase key of the first
                    // server object. A missing key throws, and the catch only logs it, so no
                    // request is sent.
                    PayReq req = new PayReq();
                    JSONObject jo = data.getJSONObject(0);
                    req.appId = jo.getString("appid");
                    req.partnerId = jo.getString("partnerid");
                    req.prepayId = jo.getString("prepayid");
                    req.nonceStr = jo.getString("noncestr");
                    req.timeStamp = jo.getString("timestamp");
                    // The server key package goes into packageValue because package is a Java
                    // keyword and cannot be a field name.
                    req.packageValue = jo.getString("package");
                    req.sign = jo.getString("sign");
                    // extData is a fixed string sent along with the request.
                    req.extData = "app data"; // optional
                    Log.e("req:", "req.appId:" + req.appId + "\nreq.partnerId:" + req.partnerId + "\nreq.prepayId:" + req.prepayId +
                            "\nreq.nonceStr:" + req.nonceStr + "\nreq.timeStamp:" + req.timeStamp +
                            "\nreq.packageValue:" + req.packageValue + "\nreq.sign:" + req.sign + "\n");
                    // sendReq hands the request to the WeChat client. Nothing from this path posts
                    // to mHandler, so the success dialog above belongs to the Alipay path only.
                    api.sendReq(req);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String errMsg) {
                // Same code;message convention as the Alipay request: only the text after the
                // first semicolon is shown.
                Toast.makeText(PayForMoneyActivity.this, errMsg.split(";", 2)[1], Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Exception e) {
                // Network or parsing errors from the request show a fixed message and print the
                // stack trace.
                Toast.makeText(PayForMoneyActivity.this, "调用微信失败", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        });
    }

}
