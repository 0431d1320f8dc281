/*
 * Shows a web page in a WebView, with the page address and toolbar title taken from the Intent
 * extras "url" and "title". Each time the activity resumes it checks the network: when online,
 * getData configures the WebView and loads the page, and when offline it shows the no-data panel.
 * While the page loads, a WebChromeClient switches between the progress overlay and the finished
 * view. The back key and the toolbar image step back through WebView history first, and only when
 * there is none do they open MainActivity and finish.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;
import customer.lcoce.rongxinlaw.lcoce.view.HorizonalProgressBar;

public class WebBrowserActivity extends BaseActivity {

    @BindView(R.id.rl_cancle)
    RelativeLayout rlCancle;
    @BindView(R.id.text_center)
    TextView textCenter;
    @BindView(R.id.rl_img)
    RelativeLayout rlImg;
    @BindView(R.id.pb)
    HorizonalProgressBar pb;
    @BindView(R.id.wv)
    WebView wvDetail;
    @BindView(R.id.noDataImg)
    ImageView noDataImg;
    @BindView(R.id.rl_nodata)
    RelativeLayout rlNodata;
    @BindView(R.id.rl_pb)
    RelativeLayout rlPb;
    /**
     * Read once in init; every call to getData loads this same address again.
     */
    private String toolsUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_browser);
        ButterKnife.bind(this);
        // Must run after ButterKnife.bind, because init writes to the bound textCenter.
        init();
    }

    private void init() {
        toolsUrl = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        textCenter.setText(title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this activity reloads the page; when offline, the
        // visible rl_nodata panel is the tap target that retries.
        if (Utils.isNetworkAvalible(this)) {
            getData();
        } else {
            rlNodata.setVisibility(View.VISIBLE);
            rlPb.setVisibility(View.GONE);
            pb.setVisibility(View.GONE);
        }
    }

    private void getData() {
        WebSettings webSettings = wvDetail.getSettings();
        // 如果访问的页面中要与Javascript交互，则web 应该设置成支持Javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAppCacheEnabled(true);
        //缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // 启用缩放
        webSettings.setSupportZoom(true);
        //设置使用屏幕自适配
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //支持缩放自适应屏幕
        webSettings.setDisplayZoomControls(true); //显示缩放按钮
        wvDetail.getSettings().setJavaScriptEnabled(true);
        wvDetail
                .getSettings()
                .setJavaScriptCanOpenWindowsAutomatically(true);
        wvDetail.loadUrl(toolsUrl);
        wvDetail.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100, and only 100 hides the overlay; for example, 40
                // keeps the overlay shown with the bar at 40.
                if (newProgress == 100) {
                    rlPb.setVisibility(View.GONE);
                    rlNodata.setVisibility(View.GONE);
                    pb.setVisibility(View.GONE);
                    // 隐藏进度条
                } else {
                    pb.setVisibility(View.VISIBLE);
                    rlNodata.setVisibility(View.GONE);
                    rlPb.setVisibility(View.VISIBLE);
                    pb.setProgress(newProgress);
                    // 显示进度条
                }
            }
        });
        wvDetail.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation inside this WebView,
                // so canGoBack later sees those pages in its history.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @OnClick({R.id.rl_cancle, R.id.rl_img, R.id.rl_nodata})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The cancel area skips WebView history and always returns to MainActivity.
            case R.id.rl_cancle:
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            case R.id.rl_img:
                // Same rule as onBackPressed: go back a page if possible, otherwise leave for
                // MainActivity.
                if (wvDetail.canGoBack()) {
                    wvDetail.goBack(); //goBack()表示返回webView的上一页面
                } else {
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                }
                break;
            case R.id.rl_nodata:
                // A tap on the no-data panel retries; if still offline, the panel stays and a
                // toast reports the network error.
                if (Utils.isNetworkAvalible(this)) {
                    getData();
                } else {
                    rlNodata.setVisibility(View.VISIBLE);
                    rlPb.setVisibility(View.GONE);
                    pb.setVisibility(View.GONE);
                    Toast.makeText(this, "网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView once the activity is torn down.
        wvDetail.destroy();
    }

    @Override
    public void onBackPressed() {
        if (wvDetail.canGoBack()) {
            wvDetail.goBack(); //goBack()表示返回webView的上一页面
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }
}
