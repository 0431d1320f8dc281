/*
 * Shows the service agreement page in a WebView with JavaScript enabled under a fixed header
 * title, and tapping the header's image area finishes the activity. Link taps stay inside the
 * WebView, because shouldOverrideUrlLoading loads each URL itself and returns true.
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

public class LvZheServiceActivity extends BaseActivity {
    private TextView text_center;
    private Dialog netDialog;
    private RelativeLayout rl_img;
    private android.webkit.WebView wv_detail;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_service);
        rl_img = (RelativeLayout) findViewById(R.id.rl_img);
        text_center = (TextView) findViewById(R.id.text_center);
        wv_detail = (WebView) findViewById(R.id.wv_detail);
        text_center.setText("律者服务协议");
        rl_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        wv_detail.getSettings().setJavaScriptEnabled(true);
        wv_detail.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv_detail.loadUrl("https://oa.example/share/index/productagreement");
        // The title callback only calls super, so page titles never replace the fixed header text
        // set above.
        wv_detail.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        wv_detail.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }
}
