/*
 * Screen that sets its bar title, makes the back area finish the activity and loads one fixed web
 * page with JavaScript on. It keeps no state beyond its three bound views.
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

/**
 * Shows the page about the app's new version in a WebView, like KaiShanIntroductActivity.
 */
public class NewVersionActivity extends BaseActivity {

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
        // Binding has to come after setContentView; otherwise the bound fields stay null and the
        // lines below fail.
        ButterKnife.bind(this);
        rlImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        textCenter.setText("新版本介绍");
        wvDetail.getSettings().setJavaScriptEnabled(true);
        wvDetail.loadUrl("https://portal.example/share/index/newVersion");
        // Setting a WebChromeClient lets the WebView handle the page's JavaScript dialogs and
        // progress events.
        wvDetail.setWebChromeClient(new WebChromeClient());
    }
}
