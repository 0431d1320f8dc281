/*
 * Shows a fixed web page about the law firm in a WebView, with the firm name as the title and the
 * header's back area closing the screen. The views come from ButterKnife, so bind must run before
 * the listener and WebView settings calls.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import customer.lcoce.rongxinlaw.lcoce.R;

public class KaiShanIntroductActivity extends BaseActivity {

    @BindView(R.id.rl_img)
    RelativeLayout rlImg;
    @BindView(R.id.text_center)
    TextView textCenter;
    @BindView(R.id.wv_detail)
    WebView wvDetail;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_version);
        ButterKnife.bind(this);
        rlImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        textCenter.setText("明远律师事务所");
        // JavaScript is enabled so the page's scripts run, and scripts may also open windows
        // without a user gesture.
        wvDetail.getSettings().setJavaScriptEnabled(true);
        wvDetail.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //加载需要显示的网页
        wvDetail.loadUrl("https://portal.example/share/index/firmIntro");
        // An empty WebChromeClient subclass uses the default handling for every chrome callback.
        wvDetail.setWebChromeClient(new WebChromeClient() {
        });
    }
}
