/*
 * Shows the order page for the contract drafting/review service (product id 3). It loads the
 * product price and the ids of usable coupons, picks a pricing tier from the cached PersonInfo,
 * and discounts the shown price for that tier. The user can attach files, each uploaded on its own
 * FileUploadThread, and the uploaded ones collect in file_list. Coupons are picked in
 * UseCouponsActivity, and the discount it returns lowers endPrice. On submit, type 1 and type 2
 * with remaining count post a zero-price order through guibing and open PaySuccessActivity; types
 * 3 to 5 post endPrice with the chosen coupons and open PayMoneyActivity. onCreate must set type
 * before refreshData's callback runs initView, which reads it.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.tencent.stat.StatService;

import customer.lcoce.rongxinlaw.lcoce.App;
import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.bean.PersonInfo;
import customer.lcoce.rongxinlaw.lcoce.utils.ConstantUtil;
import customer.lcoce.rongxinlaw.lcoce.utils.FileUploadThread;
import customer.lcoce.rongxinlaw.lcoce.utils.GetPathFromUri4kitkat;
import customer.lcoce.rongxinlaw.lcoce.utils.MLoadingDialog;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.utils.RegularExpressionUtils;
import customer.lcoce.rongxinlaw.lcoce.utils.SheardPreferenceUtil;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;
import customer.lcoce.rongxinlaw.lcoce.view.HorizonalProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 付款 合同草拟/审查
 */
public class ContractActivity extends BaseActivity {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.yinggai_price)
    TextView yinggaiPrice;
    @BindView(R.id.shiji_price)
    TextView shijiPrice;
    @BindView(R.id.pay_count)
    TextView payCount;
    @BindView(R.id.commit)
    TextView commit;
    @BindView(R.id.guibing_youxian)
    LinearLayout guibingYouxian;
    @BindView(R.id.rl_zhekou)
    RelativeLayout rlZhekou;
    @BindView(R.id.guibing_wuxian)
    RelativeLayout guibingWuxian;
    @BindView(R.id.putong_user)
    LinearLayout putongUser;
    @BindView(R.id.edt_name)
    EditText edtName;
    @BindView(R.id.edt_phone)
    EditText edtPhone;
    @BindView(R.id.rl_send_fujian)
    RelativeLayout rlSendFujian;
    @BindView(R.id.ll_send)
    LinearLayout llSend;
    @BindView(R.id.v1)
    View v1;
    @BindView(R.id.img1)
    ImageView img1;
    @BindView(R.id.ll_fujian)
    LinearLayout llFujian;
    @BindView(R.id.cardview)
    RelativeLayout cardview;
    @BindView(R.id.rl_coupons)
    RelativeLayout rlCoupons;
    @BindView(R.id.coupons_count)
    TextView couponsCount;
    @BindView(R.id.coupons_price)
    TextView couponsPrice;
    @BindView(R.id.img_zhekou)
    ImageView imgZhekou;
    @BindView(R.id.tv_zhekou)
    TextView tvZhekou;
    @BindView(R.id.ll_bottom)
    LinearLayout ll_bottom;
    /**
     * Copied from the cached serverCount in onCreate. initView and commit_pay read it to decide
     * whether a type 2 user submits for free. guibing lowers only the cached value, not this
     * field.
     */
    private int pay_count = 0;

    /**
     * Holds the loading dialog made by commit_pay or guibing; every network callback, including
     * refreshData's, closes whatever it holds.
     */
    private Dialog netDialog;
    /**
     * Price in yuan. It starts as the server price divided by 100, initView scales it by 0.7 or
     * 0.8 for the tier, and the coupon result is subtracted from it. It is also sent to
     * UseCouponsActivity as "price".
     */
    private double p;
    /**
     * Coupon ids from the product detail's "coupon" array; sent as "arr" so UseCouponsActivity
     * knows which coupons apply.
     */
    ArrayList<Integer> coup = new ArrayList<>();//优惠券
    /**
     * Coupon ids the user picked, returned as "cid" and written into the order's coupon field.
     */
    ArrayList<Integer> couponslist = new ArrayList<>();
    /**
     * Undiscounted price, set in refreshData before initView applies any tier discount to p.
     */
    double p1;
    /**
     * The confirmation popup; checkView below is inflated once and reused, while the popup is
     * rebuilt on each successful submit.
     */
    private PopupWindow popCheck;
    private View checkView;
    /**
     * Discount total last returned by UseCouponsActivity; sent back to it so a reopened picker
     * starts from the previous choice.
     */
    double couPrice = 0;
    /**
     * Tier code set in onCreate: 1 and 2 are vipType 3 with serverCount below zero or at least
     * zero, 3 is vipType 2, and 4 and 5 are vipType 1 with positive or non-positive balance. Any
     * other vipType leaves it 0, and then no branch in initView or commit_pay matches.
     */
    private int type;
    /**
     * Amount actually charged: sent as the order's price and passed to PayMoneyActivity. It starts
     * at p and is recomputed after coupons.
     */
    double endPrice;
    /**
     * Full display height, compared against the visible window frame to tell when the soft
     * keyboard covers the bottom.
     */
    int height;
    private static final int FILE_SELECT_CODE = 0;

    /**
     * Each entry holds name, src and size of one uploaded file; Gson turns the list into the
     * order's "userfile" value.
     */
    List<Map<String, Object>> file_list = new ArrayList<>();
    /**
     * Points to the progress bar of the most recently inflated attachment row; onProgress and
     * handler update whichever bar it holds at that moment.
     */
    HorizonalProgressBar pb;
    /**
     * Number of chosen coupons, returned as "count" and sent back when the picker is reopened.
     */
    int coupcount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract);
        ButterKnife.bind(this);
        //进入页面埋点
        Properties prop_enter = new Properties();
        prop_enter.setProperty("serviceName", "合同草拟/审查");
        StatService.trackCustomBeginKVEvent(ContractActivity.this, "ServiceOrderPage", prop_enter);

        // The full height is read once here, and the layout listener below compares each layout
        // pass against it.
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        height = wm.getDefaultDisplay().getHeight();
        imgBack.getRootView().getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                        int displayHight = r.bottom;
                        // A visible frame bottom above the full height means something covers the
                        // lower screen, usually the keyboard. For example, with height 1920 and a
                        // frame bottom of 1100, the pay bar is hidden so it does not ride on top
                        // of the keyboard.
                        if (height > displayHight) {
                            ll_bottom.setVisibility(View.GONE);
                        } else {
                            ll_bottom.setVisibility(View.VISIBLE);
                        }
                    }
                });
        // Example: vipType 3 with serverCount 0 gives type 2, and serverCount -1 gives type 1.
        // vipType 1 with balance 0 gives type 5.
        PersonInfo personInfo = SheardPreferenceUtil.getCachePersonInfo(ContractActivity.this);
        int vipType = personInfo.vipType;
        double balance = personInfo.balance;
        pay_count = personInfo.serverCount;
        //串
        if (vipType == 1) {
            //普通用户
            if (balance > 0) {
                type = 4;
            } else {
                type = 5;
            }
        } else if (vipType == 2) {
            //普通会员
            type = 3;
        } else if (vipType == 3) {
            //贵宾用户
            //赠送次数 <0
            if (pay_count < 0) {
                type = 1;
            } else {
                type = 2;
            }
        }
        // The price and coupons arrive asynchronously; initView runs only from this request's
        // success callback.
        refreshData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Name and phone are refilled from the login state on every resume, so typed edits are
        // overwritten whenever the page comes back to the front.
        if (App.LOGIN_STATE == App.LoginState.HAVE_LOGIN) {
            edtName.setText(App.USER_NAME);
            edtPhone.setText(App.JMESSAGE_NAME);
        }
    }

    /**
     * 获取网络数据
     */
    private void refreshData() {
        Map<String, String> map = new HashMap<>();
        // Product id 3 is the same id sent with each order from this page.
        map.put("productId", "3");
        MyNetWork.getData("order/getProductDetail", map, new IOnNetworkBack() {
            @Override
            public void onSuccess(JSONArray jsonArray, Object success) {
                MLoadingDialog.closeDialog(netDialog);
                try {
                    JSONObject object = jsonArray.getJSONObject(0);
                    // The server price is an integer in cents. The float cast makes the division
                    // fractional, so 19900 becomes 199.0.
                    p = (float) object.getInt("price") / 100;
                    p1 = p;
                    // Ids are appended to coup; refreshData runs once per activity, so the list is
                    // filled once.
                    JSONArray json = object.getJSONArray("coupon");
                    for (int i = 0; i < json.length(); i++) {
                        coup.add(json.getInt(i));
                    }
                    // The view is only filled after parsing succeeds; a parse exception is just
                    // printed and leaves the price labels unset.
                    initView();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(String result) {
                Toast.makeText(ContractActivity.this, result, Toast.LENGTH_SHORT).show();
                MLoadingDialog.closeDialog(netDialog);
            }

            @Override
            public void onError(Exception e) {
                Toast.makeText(ContractActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                MLoadingDialog.closeDialog(netDialog);
            }
        });
    }

    /**
     * Both price labels start at the base price, then the tier branch may discount p. endPrice
     * always ends equal to p here, before any coupon.
     */
    private void initView() {

        yinggaiPrice.setText("¥ " + String.format("%.2f", p));
        shijiPrice.setText("¥ " + String.format("%.2f", p));
        endPrice = p;
        // Type 1 shows the free-service panel and hides the normal pay section. guibing later
        // submits price 0 no matter what endPrice holds.
        if (type == 1) {
            guibingWuxian.setVisibility(View.VISIBLE);
            putongUser.setVisibility(View.GONE);
        } else if (type == 2) {
            // Type 2 pays 70 percent: 199.0 becomes 139.3. With remaining count the free panel
            // shows; otherwise the page looks like a discounted paid order with the 7折 badge.
            p = p * 0.7;
            endPrice = p;
            if (pay_count > 0) {
                guibingYouxian.setVisibility(View.VISIBLE);
                putongUser.setVisibility(View.GONE);
                payCount.setText("剩余次数：" + pay_count + "，提交后次数-1");
            } else {
                putongUser.setVisibility(View.VISIBLE);
                tvZhekou.setText("7折");
                shijiPrice.setText("¥ " + String.format("%.2f", p));
                guibingYouxian.setVisibility(View.GONE);
                imgZhekou.setImageResource(R.drawable.guibing3x);
                rlZhekou.setVisibility(View.VISIBLE);
            }
        } else if (type == 3) {
            putongUser.setVisibility(View.VISIBLE);
            // Type 3 pays 80 percent: 199.0 becomes 159.2.
            p = p * 0.8;
            shijiPrice.setText("¥ " + String.format("%.2f", p));
            rlZhekou.setVisibility(View.VISIBLE);
            endPrice = p;
        } else if (type == 4) {
            // Types 4 and 5 pay the full price, and the discount row is hidden.
            putongUser.setVisibility(View.VISIBLE);
            rlZhekou.setVisibility(View.GONE);

        } else if (type == 5) {
            putongUser.setVisibility(View.VISIBLE);
            rlZhekou.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.img_back, R.id.commit, R.id.rl_send_fujian, R.id.rl_coupons, R.id.ll_fujian})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.commit:
                // Both commit and the coupon picker need a logged-in user. The checks run in order
                // (name present, phone present, phone format), and the first failure shows a toast
                // and stops.
                if (App.LOGIN_STATE == App.LoginState.HAVE_LOGIN) {
                    if (TextUtils.isEmpty(edtName.getText().toString().trim())) {
                        Toast.makeText(ContractActivity.this, "请先输入姓名", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(edtPhone.getText().toString().trim())) {
                        Toast.makeText(ContractActivity.this, "请先输入电话号码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!RegularExpressionUtils.isPhone(edtPhone.getText().toString().trim())) {
                        Toast.makeText(ContractActivity.this, "输入的电话号码不正确", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Properties prop_pay = new Properties();
                    prop_pay.setProperty("makeDealServName", "合同草拟/审查");
                    StatService.trackCustomKVEvent(ContractActivity.this, "ServiceOrderPage", prop_pay);
                    commit_pay();

                } else {
                    Toast.makeText(ContractActivity.this, "请先登录或注册", Toast.LENGTH_SHORT).show();
                    Intent login = new Intent(ContractActivity.this, Login.class);
                    // Login receives extra "te" = 1 from both places that send an anonymous user
                    // there.
                    login.putExtra("te", 1);
                    startActivity(login);
                }
                break;
            case R.id.rl_send_fujian:
                // Any file type may be picked. Request code 1 is matched in onActivityResult,
                // which resolves a path and calls sendFuJian.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");//无类型限制
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, 1);
                break;
            case R.id.rl_coupons:
                if (App.LOGIN_STATE == App.LoginState.HAVE_LOGIN) {
                    // The current tier-discounted price, the applicable ids, the earlier
                    // selection, count and discount are all passed, so the picker can reopen with
                    // the previous state. Its answer is expected with result code 1002.
                    Intent i = new Intent(ContractActivity.this, UseCouponsActivity.class);
                    i.putExtra("price", p);
                    i.putIntegerArrayListExtra("arr", coup);
                    i.putIntegerArrayListExtra("couponslist", couponslist);
                    i.putExtra("coupcount", coupcount);
                    i.putExtra("couPrice", couPrice);
                    startActivityForResult(i, 1001);
                } else {
                    Toast.makeText(ContractActivity.this, "请先登录或注册", Toast.LENGTH_SHORT).show();
                    Intent login = new Intent(ContractActivity.this, Login.class);
                    login.putExtra("te", 1);
                    startActivity(login);
                }
                break;
        }
    }

    /**
     * Builds one attachment row, checks the file, reads its size, picks an icon, adds the row and
     * starts the upload. Any exception along the way is only printed.
     */
    private void sendFuJian(String destPath) {
        try {
            final Map<String, Object> map = new HashMap<>();
            final RelativeLayout view = (RelativeLayout) LayoutInflater.from(ContractActivity.this).inflate(R.layout.item_send_file, null);
            RelativeLayout rl_file = (RelativeLayout) view.findViewById(R.id.rl_file);
            ImageView img_file = (ImageView) view.findViewById(R.id.img_file);
            TextView tv_file = (TextView) view.findViewById(R.id.tv_file);
            ImageView img_cancle = (ImageView) view.findViewById(R.id.img_cancle);
            pb = (HorizonalProgressBar) view.findViewById(R.id.pb);

            // A null path from the resolver makes File's constructor throw, and the outer catch
            // just prints it.
            File file = new File(destPath);
            if (!file.exists()) {
                Toast.makeText(ContractActivity.this, "该文件不存在，请重新选择！", Toast.LENGTH_SHORT).show();
                return;
            }
            // The lower-cased name is used both for icon matching and as the stored "name".
            String filename = file.getName().toLowerCase();
            FileInputStream fis = new FileInputStream(file);
            final long size = fis.getChannel().size();
            fis.close();
            tv_file.setText(filename);
            // Only these extensions get an icon; any other file keeps the layout's default image.
            if (RegularExpressionUtils.isWord(filename)) {
                img_file.setImageResource(R.drawable.dox);
            } else if (filename.endsWith(".png")) {
                img_file.setImageResource(R.drawable.png);
            } else if (filename.endsWith(".jpg")) {
                img_file.setImageResource(R.drawable.jpg);
            } else if (filename.endsWith(".bmp")) {
                img_file.setImageResource(R.drawable.bmp);
            } else if (RegularExpressionUtils.isPPT(filename)) {
                img_file.setImageResource(R.drawable.ppt);
            } else if (RegularExpressionUtils.isExcel(filename)) {
                img_file.setImageResource(R.drawable.xls);
            }
            // The row is added before the upload starts, so its progress bar is visible while
            // bytes are sent.
            llSend.addView(view);

            Map<String, String> map1 = new HashMap<>();
            map1.put("id", "" + App.USERID);

            final FileUploadThread thread = new FileUploadThread(MyNetWork.HOST + "upload/uploadfile", map1, file);
            thread.setListener(new FileUploadThread.IOnFileUpdateListener() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject object = jsonObject.getJSONObject("data");
                        String src = object.getString("userfile");
                        map.put("name", filename);
                        map.put("src", src);
                        map.put("size", size);
                        file_list.add(map);
                        Log.i("file_list", new Gson().toJson(file_list));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFail(e);
                    }
                }

                @Override
                public void onProgress(int progress) {
                    // Reaching 100 posts message 1 to handler, which shows the success toast and
                    // hides the bar on the main thread.
                    Log.i("progress", progress + "-----------------");
                    pb.setProgress(progress);
                    if (progress == 100) {
                        Message msg = Message.obtain();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                }

                @Override
                public void onFail(Exception e) {
                    // Runs on the upload thread; the row goes, so no attachment is shown that the order lacks.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ContractActivity.this, "上传文件失败，请重新选择！", Toast.LENGTH_SHORT).show();
                            llSend.removeView(view);
                        }
                    });
                }
            });
            thread.start();

            // Cancel stops the upload and removes the row. If the upload had not finished, the map
            // was never added, so removing it from file_list does nothing.
            img_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    thread.cancel();
                    llSend.removeView(view);
                    file_list.remove(map);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets an empty click handler on the given row, so a tap does nothing.
     */
    private void toYuLan(RelativeLayout rl_file) {
        rl_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Created as a field on the main thread, so handleMessage runs there. Message 1 means an
     * upload reached 100 percent.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Toast.makeText(ContractActivity.this, "上传文件成功！", Toast.LENGTH_SHORT).show();
                pb.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Dispatches on type: free submission through guibing, a switch from type 2 to paid pricing,
     * or a paid order posted here.
     */
    private void commit_pay() {
        if (type == 1) {
            guibing();
        } else if (type == 2) {
            //贵宾用户
            if (pay_count > 0) {
                guibingYouxian.setVisibility(View.VISIBLE);
                payCount.setText("剩余次数：" + pay_count + "，提交后次数-1");
                guibing();
            } else {
                // With no count left, the tap only turns the page into a type 3 paid order with
                // the 7折 badge and sends nothing. The next tap posts the paid order, and endPrice
                // already carries initView's 70 percent price.
                guibingYouxian.setVisibility(View.GONE);
                putongUser.setVisibility(View.VISIBLE);
                type = 3;
                tvZhekou.setText("7折");
                tvZhekou.setTextColor(Color.parseColor("#c8a226"));
                imgZhekou.setImageResource(R.drawable.guibing3x);
            }
        } else if (type == 3 || type == 4 || type == 5) {
            //普通/串
            Map<String, String> map = new HashMap<>();
            map.put("quesType", "0");
            map.put("quesContent", "");
            map.put("consultType", "0");
            map.put("productId", "3");
            // The coupon field is a bracketed id list: couponslist [12, 7] gives "[12,7]", and an
            // empty list gives "[]".
            if (couponslist.size() == 0) {
                map.put("coupon", "[]");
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
                map.put("coupon", c);
            }

            map.put("money", "0");
            // The price is the raw double's string form, not the two-decimal text shown on screen.
            map.put("price", "" + endPrice);
            map.put("name", edtName.getText().toString().trim());
            map.put("phone", edtPhone.getText().toString().trim());
            // The list holds only uploads that finished, because rows still uploading have not
            // added their map.
            map.put("userfile", new Gson().toJson(file_list));
            map.put("sex", "1");
            map.put("workYear", "1");
            netDialog = MLoadingDialog.showAndCreateDialog(this);
            MyNetWork.getData("order/addConsultOrder", map, new IOnNetworkBack() {
                @Override
                public void onSuccess(final JSONArray array, Object success) {
                    MLoadingDialog.closeDialog(netDialog);
                    // The popup view is inflated once and kept, so later successful submits reuse
                    // it.
                    if (checkView == null) {
                        checkView = getLayoutInflater().inflate(R.layout.layout_tishi, null);
                    }
                    popCheck = Utils.getMPopupWindow(ContractActivity.this, checkView, 300,
                            R.style.anim_alpha_from_center, true, null);
                    popCheck.showAtLocation(Utils.getRootView(ContractActivity.this), Gravity.CENTER, 0, 0);
                    try {
                        // The order number is saved at once. After 1500 ms the popup closes and
                        // PayMoneyActivity opens with the price as text, the order id and the
                        // tier.
                        Utils.savePreference(ContractActivity.this, "number", array.getJSONObject(0).getString("number"));
                        imgBack.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    popCheck.dismiss();
                                    Utils.saveType(ContractActivity.this, "TYPE", ConstantUtil.RUNNING_CONTRACT);
                                    Intent intent = new Intent(ContractActivity.this, PayMoneyActivity.class);
                                    intent.putExtra("content", "合同草拟审查");
                                    intent.putExtra("price", endPrice + "");
                                    intent.putExtra("oid", array.getJSONObject(0).getInt("id"));
                                    intent.putExtra("type", type);
                                    startActivity(intent);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 1500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(String result) {
                    // The failure text is split at its first semicolon and the part after it is
                    // shown, so "a;b;c" shows "b;c".
                    Toast.makeText(ContractActivity.this, result.split(";", 2)[1], Toast.LENGTH_SHORT).show();
                    MLoadingDialog.closeDialog(netDialog);
                }


                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ContractActivity.this, "网络错误，提交订单失败", Toast.LENGTH_SHORT).show();
                    MLoadingDialog.closeDialog(netDialog);
                }
            });

        }

    }

    /**
     * 贵宾 提交
     */
    private void guibing() {
        // Free order: coupons empty and price "0" whatever endPrice is. Attachments and contact
        // fields are sent as on the paid path.
        Map<String, String> map = new HashMap<>();
        map.put("quesType", "0");
        map.put("quesContent", "");
        map.put("consultType", "0");
        map.put("productId", "3");
        map.put("coupon", "[]");
        map.put("money", "0");
        map.put("price", "0");
        map.put("name", edtName.getText().toString().trim());
        map.put("phone", edtPhone.getText().toString().trim());
        map.put("userfile", new Gson().toJson(file_list));
        map.put("sex", "1");
        map.put("workYear", "1");
        netDialog = MLoadingDialog.showAndCreateDialog(this);
        MyNetWork.getData("order/addConsultOrder", map, new IOnNetworkBack() {
            @Override
            public void onSuccess(final JSONArray array, Object success) {
                MLoadingDialog.closeDialog(netDialog);
                //减一次 贵宾
                PersonInfo personInfo = SheardPreferenceUtil.getCachePersonInfo(ContractActivity.this);
                personInfo.serverCount = personInfo.serverCount - 1;
                SheardPreferenceUtil.saveCachePersonInfo(ContractActivity.this, personInfo);
                if (checkView == null) {
                    checkView = getLayoutInflater().inflate(R.layout.layout_tishi, null);
                }
                popCheck = Utils.getMPopupWindow(ContractActivity.this, checkView, 300,
                        R.style.anim_alpha_from_center, true, null);
                popCheck.showAtLocation(Utils.getRootView(ContractActivity.this), Gravity.CENTER, 0, 0);
                try {
                    imgBack.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                popCheck.dismiss();
                                Utils.saveType(ContractActivity.this, "TYPE", ConstantUtil.RUNNING_CONTRACT);
                                // PaySuccessActivity reads its details from these preferences
                                // rather than from Intent extras, so they are written before it
                                // starts.
                                Utils.savePreference(ContractActivity.this, "number", array.getJSONObject(0).getString("number"));
                                Utils.savePreference(ContractActivity.this, "serviceType", "4");
                                Utils.savePreference(ContractActivity.this, "pay_type", "4");
                                Utils.savePreference(ContractActivity.this, "content", "合同草拟审查");
                                Utils.savePreference(ContractActivity.this, "oid", "" + array.getJSONObject(0).getInt("id"));
                                startActivity(new Intent(ContractActivity.this, PaySuccessActivity.class));
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 1500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String result) {
                Toast.makeText(ContractActivity.this, result.split(";", 2)[1], Toast.LENGTH_SHORT).show();
                MLoadingDialog.closeDialog(netDialog);
            }


            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                Toast.makeText(ContractActivity.this, "网络错误，提交订单失败", Toast.LENGTH_SHORT).show();
                MLoadingDialog.closeDialog(netDialog);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The file pick returns RESULT_OK with request 1. The coupon picker answers with result
        // code 1002 instead, so it needs its own branch.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                Uri uri = data.getData();
                String destPath = GetPathFromUri4kitkat.getPath(this, uri);
                Log.i("path", destPath);
                sendFuJian(destPath);
            }
        } else if (requestCode == 1001 && resultCode == 1002) {
            couponslist = data.getIntegerArrayListExtra("cid");
            coupcount = data.getIntExtra("count", 0);
            couPrice = data.getDoubleExtra("jiage", 0);
            // A zero discount is shown without the minus sign.
            if (couPrice == 0) {
                couponsPrice.setText("¥" + String.format("%.2f", data.getDoubleExtra("jiage", 0)));
            } else {
                couponsPrice.setText("-¥" + String.format("%.2f", data.getDoubleExtra("jiage", 0)));
            }
            // The coupon comes off the tier-discounted p and is clamped at zero. p 159.2 with a 20
            // discount gives 139.2, and a 200 discount gives 0.
            endPrice = p - data.getDoubleExtra("jiage", 0);
            if (endPrice <= 0) {
                endPrice = 0;
            }
            shijiPrice.setText("¥" + String.format("%.2f", endPrice));
        }
    }

    /**
     * Closes the timed event begun in onCreate under the same event name and property.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //离开页面埋点
        Properties prop = new Properties();
        prop.setProperty("serviceName", "合同草拟/审查");
        StatService.trackCustomEndKVEvent(ContractActivity.this, "ServiceOrderPage", prop);
    }
}
