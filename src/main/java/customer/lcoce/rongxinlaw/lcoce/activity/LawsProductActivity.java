/*
 * Shows a product page built from one order/getProductDetail response: the title, an HTML
 * introduction in a WebView, the price bar, coupon ids and an image banner with dot indicators.
 * onCreate records the start time and the id extra. initView then sizes the banner and triggers
 * refreshData, whose success path fills price_now, coup and imgArray before initBanner builds the
 * pager. onViewClicked reads those fields later and passes them to OrderEnutryActivity on buy.
 * Until the response arrives, the price falls back to 0 and no image is passed.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import customer.lcoce.rongxinlaw.lcoce.Interface.ICallback;
import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.adapter.ProductBannerVPAdapter;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.utils.NoScrollViewPager;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LawsProductActivity extends BaseActivity {

    @BindView(R.id.head_view_left_img)
    ImageView headViewLeftImg;
    @BindView(R.id.head_view_title_text)
    TextView headViewTitleText;
    @BindView(R.id.banner)
    NoScrollViewPager banner;
    @BindView(R.id.pageIndicator)
    LinearLayout pageIndicator;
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
    /**
     * Receives the product's introduction HTML in refreshData.
     */
    @BindView(R.id.serviceCostTimes)
    WebView serviceCostTime;

    private ProductBannerVPAdapter bannerAdapter;
    /**
     * The activity itself, set in onCreate; used as the context for toasts, indicator dots and
     * navigation.
     */
    Activity mContext;
    private long startTime;
    private int id;
    private String price_now ;
    private static final String TAG = "LawsProductActivity";
    /**
     * Coupon ids appended by refreshData's success path; refreshData runs once per onCreate here.
     */
    ArrayList<Integer> coup = new ArrayList<>();
    /**
     * Replaced by the response's "img" array in initBanner. If that array is empty, a placeholder
     * drawable id is added, and the buy case then sends that id as the "img" string.
     */
    JSONArray imgArray = new JSONArray();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_laws_product);
        // Browsing time starts here, before the layout is set and before any data loads.
        startTime=new Date().getTime();
        id = getIntent().getIntExtra("id", -1);
        ButterKnife.bind(this);
        mContext= this;
        initView();
    }

    private void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("productId", "" + id);
        MyNetWork.getData("product/getProductList", map, new IOnNetworkBack() {
            @Override
            public void onSuccess(JSONArray jsonArray, Object result) {
                JSONObject data = null;
                try {
                    data = jsonArray.getJSONObject(0);
                    headViewTitleText.setText(data.getString("title"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(String msg) {

            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }

        });
    }

    private void initView() {
        headViewLeftImg.setImageResource(R.drawable.back3x);
        headViewLeftImg.setVisibility(View.VISIBLE);
        priceBefore.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        //设置banner的高
        ViewGroup.LayoutParams lpBanner = banner.getLayoutParams();
        // The params object is changed in place. Because this runs in onCreate, before the first
        // layout pass, the new height applies without calling setLayoutParams.
        lpBanner.height = Utils.calaRatioDimenWithScreenW(getBaseContext(), 375, 165);
        serviceContentInit();

    }

    private void serviceContentInit() {
        // Passes no callback, so every onIntercept call in refreshData is skipped.
        refreshData(null);
    }

    /**
     * Fetches the product detail and fills every data-dependent view. iCallback, when given, fires
     * after a full success or after a fail or error, but not when parsing throws partway through
     * onSuccess.
     */
    private void refreshData(final ICallback iCallback) {
        Map<String, String> map = new HashMap<>();
        map.put("productId", "" + id);
        MyNetWork.getData("order/getProductDetail", map, new IOnNetworkBack() {

            @Override
            public void onSuccess(JSONArray jsonArray, Object result) {
                JSONObject data;
                try {
                    data = jsonArray.getJSONObject(0);
                    headViewTitleText.setText(data.getString("title"));
                    String introduce = data.getString("introduce");
                    // Android's getString returns a JSON null as the text "null", so that value
                    // and an empty string both fall back to the fixed placeholder text.
                    if (introduce == null || "null".equals(introduce) || "".equals(introduce)) {
                        introduce = "暂无介绍";
                    }
                    // The prepended head caps every image at 320 CSS pixels wide so large pictures
                    // fit the WebView.
                    serviceCostTime.loadDataWithBaseURL(null, ("<head><style>img{max-width:320px !important;}</style></head>" + introduce).replaceAll("\"", "\\\""), "text/html", "utf-8", null);
                    // The price is in hundredths: 9900 becomes 99.0, shown as "¥99.00" and stored
                    // as "99.00".
                    double price =data.getInt("price")/100f;
                    DecimalFormat df  = new DecimalFormat("0.00");
                    // A zero price swaps the amount for fixed text and greys out and disables the
                    // buy button and its divider.
                    if (price == 0) {
                        priceNow.setText("价格面议");
                        buyNow.setEnabled(false);
                        buyNow.setBackgroundColor(Color.parseColor("#cccccc"));
                        v_line.setBackgroundColor(Color.parseColor("#cccccc"));
                    } else {
                        priceNow.setText("¥" + df.format(price));
                        buyNow.setEnabled(true);
                        buyNow.setBackgroundColor(Color.parseColor("#4b7bbd"));
                        v_line.setBackgroundColor(Color.parseColor("#4b7bbd"));
                    }
                    price_now = df.format(price);
                    JSONArray json = data.getJSONArray("coupon");
                    for (int i = 0; i < json.length(); i++) {
                        coup.add(json.getInt(i));
                    }
                    // The banner is built after the price; if it throws, the price and coupons are
                    // already set, but the callback is skipped.
                    initBanner(data);
                    if (iCallback != null) {
                        iCallback.onIntercept();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(String msg) {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                if (iCallback != null) {
                    iCallback.onIntercept();
                }
            }

            @Override
            public void onError(Exception e) {
                Toast.makeText(mContext, "请求失败", Toast.LENGTH_SHORT).show();
                if (iCallback != null) {
                    iCallback.onIntercept();
                }
            }
        });
    }

    private void initBanner(JSONObject data) throws JSONException {
        // Keeps two pages on each side of the current one alive.
        banner.setOffscreenPageLimit(2);
        banner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The index returned by getItemIndexForPosition picks the dot that turns blue; all
                // dots are first reset to gray.
                int page = bannerAdapter.getItemIndexForPosition(position);
                int len = pageIndicator.getChildCount();
                for (int i = 0; i < len; i++) {
                    pageIndicator.getChildAt(i).setBackgroundResource(R.drawable.circlr_gray);
                }
                // With zero or one image no dots exist, so this check skips the blue step.
                if (pageIndicator.getChildCount() != 0) {
                    pageIndicator.getChildAt(page).setBackgroundResource(R.drawable.circlr_blue);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        imgArray = data.getJSONArray("img");
        Log.d(TAG, "onSuccess: imgArray=" +imgArray.toString());
        // For zero images, a placeholder drawable id fills the single page. With zero or one image
        // the pager is locked and no dots are drawn. With three images, three dots appear and the
        // first is blue.
        if (imgArray.length() == 0) {
            imgArray.put(R.drawable.img_place_holder);
            initPageIndicator(0, 0);
            banner.setScrollable(false);
        } else if (imgArray.length() == 1) {
            banner.setScrollable(false);
            initPageIndicator(0, 0);
        } else if (imgArray.length() > 1) {
            banner.setScrollable(true);
            initPageIndicator(imgArray.length(), 0);
        }
        try {
            bannerAdapter = new ProductBannerVPAdapter(imgArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        banner.setAdapter(bannerAdapter);
        banner.setCurrentItem(0);
    }

    /**
     * Rebuilds the dot row with len dots, each 5 dp square, each after the first with a 5 dp left
     * gap, and the one at cur blue. For len 3 and cur 0 the row is blue, gray, gray; for len 0 the
     * row is just cleared.
     */
    private void initPageIndicator(int len, int cur) {
        pageIndicator.removeAllViews();
        for (int i = 0; i < len; i++) {
            View circle = new View(mContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Utils.dip2px(mContext, 5), Utils.dip2px(mContext, 5));
            if (i != 0) {
                lp.leftMargin = Utils.dip2px(mContext, 5);
            }
            circle.setLayoutParams(lp);
            if (i == cur) {
                circle.setBackgroundResource(R.drawable.circlr_blue);
            } else {
                circle.setBackgroundResource(R.drawable.circlr_gray);
            }
            pageIndicator.addView(circle);
        }
    }

    @OnClick({R.id.head_view_left_img, R.id.buyNow, R.id.orderToKnow})
    public void onViewClicked(View view) {
        Bundle bundle;
        switch (view.getId()) {
            case R.id.head_view_left_img:
                countProductBrowseTime();
                finish();
                break;
            case R.id.orderToKnow:
                Bundle bundles = new Bundle();
                bundles.putInt("productId", id);
                Utils.toAct(mContext, UnderstandActivity.class, bundles);
                countProductBrowseTime();
                break;
            case R.id.buyNow:
                // Goes straight to the order screen, taking the title from the header text, which
                // holds the response title once loaded.
                countProductBrowseTime();
                productBuyClickCount();
                bundle = new Bundle();
                bundle.putInt("productId", id);
                try {
                    // Throws while imgArray is still empty (no response yet); the exception is
                    // caught, so the bundle then has no "img" entry.
                    bundle.putString("img", imgArray.getString(0));
                    Log.d(TAG, "onViewClicked: img=" +imgArray.getString(0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                bundle.putString("content", headViewTitleText.getText().toString());
                float p = 0;
                // price_now stays null until a response succeeds, so the order screen gets 0 then.
                // Otherwise "99.00" becomes 99.0f.
                if(price_now!=null && !"".equals(price_now)){
                     p = Float.parseFloat(price_now);
                }
                bundle.putFloat("price", p);
                bundle.putIntegerArrayList("coup", coup);
                Utils.toAct(mContext, OrderEnutryActivity.class, bundle);
                break;
        }
    }

    private void productBuyClickCount() {
        Map<String, String> parm = new HashMap<>();
        parm.put("product", headViewTitleText.getText().toString().trim());
    }

    private void countProductBrowseTime() {
        Map<String, String> parm = new HashMap<>();
        parm.put("product", headViewTitleText.getText().toString().trim());
        parm.put("unit", "s");
        // Elapsed seconds since onCreate, with a fractional part: 3200 ms gives 3.2.
        double number = (new Date().getTime() - startTime) * 1.0d / 1000;
    }
}
