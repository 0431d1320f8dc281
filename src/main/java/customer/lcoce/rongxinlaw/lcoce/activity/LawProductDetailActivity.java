/*
 * Shows one legal product: the page from the "url" extra in a WebView with a progress overlay,
 * plus a price bar filled from the order/getProductDetail response. init reads the id, title and
 * url extras once. Every onResume, and a tap on the no-data view, reloads both the page and the
 * price when the network is available. The price response fills price_now, imgArray and coup,
 * which the buy button later packs into a Bundle for OrderEnutryActivity. Logged-out users are
 * sent to Login instead.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import customer.lcoce.rongxinlaw.lcoce.App;
import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;
import customer.lcoce.rongxinlaw.lcoce.view.HorizonalProgressBar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LawProductDetailActivity extends BaseActivity {
    @BindView(R.id.rl_img)
    RelativeLayout rlImg;
    @BindView(R.id.text_center)
    TextView textCenter;
    @BindView(R.id.wv)
    WebView wvDetail;
    @BindView(R.id.pb)
    HorizonalProgressBar pb;
    @BindView(R.id.rl_pb)
    RelativeLayout rlPb;
    @BindView(R.id.noDataImg)
    ImageView noDataImg;
    @BindView(R.id.rl_nodata)
    RelativeLayout rlNodata;
    @BindView(R.id.priceNow)
    TextView priceNow;
    @BindView(R.id.priceBefore)
    TextView priceBefore;
    @BindView(R.id.orderToKnow)
    LinearLayout orderToKnow;
    @BindView(R.id.buyNow)
    TextView buyNow;
    @BindView(R.id.v_line)
    View v_line;
    private String toolsUrl;
    private String titleTxt;
    /**
     * Wall-clock time taken once in init; countProductBrowseTime measures from it, so time spent
     * while paused or in other screens counts too.
     */
    private long startTime;
    /**
     * Set to -1 when the "id" extra is absent; sent as productId in the price request and in both
     * outgoing bundles.
     */
    private int id;
    /**
     * Price as "0.00"-style text, null until a price response succeeds; the buy case parses it
     * back to a float.
     */
    private String price_now;
    /**
     * Starts as an empty array, so the buy case can read it before any response without a null
     * check; replaced by the response's "img" array.
     */
    JSONArray imgArray = new JSONArray();
    /**
     * Coupon ids from the latest response, cleared before each refill so repeated onResume loads
     * do not stack duplicates.
     */
    ArrayList<Integer> coup = new ArrayList<>();
    private String description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_law_product_detail);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        id = getIntent().getIntExtra("id", -1);
        titleTxt = getIntent().getStringExtra("title");
        toolsUrl = getIntent().getStringExtra("url");
        textCenter.setText(titleTxt);
        startTime = new Date().getTime();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so returning from the order or login screens
        // reloads both the page and the price.
        if (Utils.isNetworkAvalible(LawProductDetailActivity.this)) {
            getData();
            getPriceData();
        } else {
            // Offline: the no-data view is shown, and tapping it is the retry path in
            // onViewClicked.
            rlNodata.setVisibility(View.VISIBLE);
            rlPb.setVisibility(View.GONE);
            pb.setVisibility(View.GONE);

        }
    }

    private void getPriceData() {
        Map<String, String> map = new HashMap<>();
        map.put("productId", "" + id);

        MyNetWork.getData("order/getProductDetail", map, new IOnNetworkBack() {
            @Override
            public void onSuccess(JSONArray jsonArray, Object result) {
                JSONObject data = null;
                try {
                    data = jsonArray.getJSONObject(0);
                    // The price arrives as an integer in hundredths: 12345 becomes 123.45, shown
                    // as "¥123.45" and stored as "123.45".
                    double price = data.getInt("price") / 100f;
                    DecimalFormat df = new DecimalFormat("0.00");
                    // A zero price shows fixed text instead of an amount, and disables and greys
                    // the buy button and its divider line. Any other price re-enables them, which
                    // matters because the same views are reused across reloads.
                    if (price == 0) {
                        priceNow.setText("价格面议");
                        buyNow.setEnabled(false);
                        buyNow.setBackgroundColor(Color.parseColor("#cccccc"));
                        v_line.setBackgroundColor(Color.parseColor("#cccccc"));
                    }
                    else {
                        priceNow.setText("¥" + df.format(price));
                        buyNow.setEnabled(true);
                        buyNow.setBackgroundColor(Color.parseColor("#4b7bbd"));
                        v_line.setBackgroundColor(Color.parseColor("#4b7bbd"));
                    }

                    // Stored even for a zero price, as "0.00", so the buy case then sends 0.
                    price_now = df.format(price);
                    imgArray = data.getJSONArray("img");
                    JSONArray json = data.getJSONArray("coupon");
                    coup.clear();
                    for (int i = 0; i < json.length(); i++) {
                        coup.add(json.getInt(i));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String msg) {
                Toast.makeText(LawProductDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Exception e) {
                Toast.makeText(LawProductDetailActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }

        });
    }

    private void getData() {
        // JavaScript and automatic window opening are enabled before the url from the "url" extra
        // is loaded.
        wvDetail.getSettings().setJavaScriptEnabled(true);
        wvDetail.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wvDetail.loadUrl(toolsUrl);
        wvDetail.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the whole overlay hides. Below 100 the progress bar shows the percentage
                // and the no-data view stays hidden.
                if (newProgress == 100) {
                    rlPb.setVisibility(View.GONE);
                    rlNodata.setVisibility(View.GONE);
                    pb.setVisibility(View.GONE);
                }
                else {
                    pb.setVisibility(View.VISIBLE);
                    rlNodata.setVisibility(View.GONE);
                    rlPb.setVisibility(View.VISIBLE);
                    pb.setProgress(newProgress);

                }
            }
        });
        wvDetail.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links open in this same WebView; returning true keeps the system from handing
                // them to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @OnClick({R.id.rl_img, R.id.rl_nodata, R.id.orderToKnow, R.id.buyNow})
    public void onViewClicked(View view) {
        Bundle bundle;
        switch (view.getId()) {
            case R.id.rl_img:
                countProductBrowseTime();
                finish();
                break;
            // Retry path: the same network check and loads as onResume, plus a toast when still
            // offline.
            case R.id.rl_nodata:
                if (Utils.isNetworkAvalible(LawProductDetailActivity.this)) {
                    getData();
                    getPriceData();
                }
                else {
                    rlNodata.setVisibility(View.VISIBLE);
                    rlPb.setVisibility(View.GONE);
                    pb.setVisibility(View.GONE);
                    Toast.makeText(LawProductDetailActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.orderToKnow:
                Bundle bundles = new Bundle();
                bundles.putInt("productId", id);
                Utils.toAct(this, UnderstandActivity.class, bundles);
                countProductBrowseTime();
                break;
            case R.id.buyNow:
                // Only a logged-in user reaches the order screen. Others get a toast and are sent
                // to Login with extra "te" set to 1.
                if (App.LOGIN_STATE == App.LoginState.HAVE_LOGIN) {
                    countProductBrowseTime();
                    productBuyClickCount();
                    bundle = new Bundle();
                    bundle.putInt("productId", id);
                    // With an empty imgArray, getString(0) throws; the exception is caught, so the
                    // bundle then has no "img" entry.
                    try {
                        bundle.putString("img", imgArray.getString(0));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    bundle.putString("content", titleTxt);
                    float p = 0;
                    // price_now is still null if no price response has succeeded, so the order
                    // screen then gets 0. Otherwise "123.45" becomes 123.45f.
                    if (price_now != null && !"".equals(price_now)) {
                        p = Float.parseFloat(price_now);
                    }
                    bundle.putFloat("price", p);
                    bundle.putIntegerArrayList("coup", coup);
                    Utils.toAct(this, OrderEnutryActivity.class, bundle);
                } else {
                    Toast.makeText(this, "您需要先登录才能购买", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(this, Login.class);
                    intent.putExtra("te", 1);
                    startActivity(intent);
                }
                break;
        }
    }

    private void productBuyClickCount() {
        Map<String, String> parm = new HashMap<>();
        parm.put("product", titleTxt);
    }

    private void countProductBrowseTime() {
        Map<String, String> parm = new HashMap<>();
        parm.put("product", titleTxt);
        parm.put("unit", "s");
        // Elapsed seconds since init, with a fractional part: 12500 ms gives 12.5.
        double number = (new Date().getTime() - startTime) * 1.0d / 1000;
    }
}
