/*
 * Shows the user registration agreement as a web page in a WebView with JavaScript on. The back
 * area closes the screen, and every link followed inside the page opens in the same WebView.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import customer.lcoce.rongxinlaw.lcoce.R;

/**
 * 用户注册协议
 */

public class UserServiceActivity extends BaseActivity {
    private Dialog netDialog;
    private RelativeLayout rl_img;
    private TextView text_center;
    private WebView wv_detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_service);
        rl_img = (RelativeLayout) findViewById(R.id.rl_img);
        text_center = (TextView) findViewById(R.id.text_center);
        wv_detail = (WebView) findViewById(R.id.wv_detail);
        text_center.setText("用户注册协议");
        rl_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserServiceActivity.this.finish();
            }
        });
        wv_detail.getSettings().setJavaScriptEnabled(true);
        wv_detail.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        wv_detail.loadUrl("https://oa.company.example/share/index/registeragreement");

        // Only passes the page title through to the default handling; the header text stays fixed.
        wv_detail.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        wv_detail.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the URL in this view keeps each navigation in the
                // app instead of handing it to an outside browser.
                view.loadUrl(url);
                return true;
            }
        });
    }
}
