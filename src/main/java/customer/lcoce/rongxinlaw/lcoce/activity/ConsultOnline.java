/*
 * Shows a title bar with a back button above a WebView that loads a fixed consultation chat page
 * with JavaScript enabled; the back button only closes the activity.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;

public class ConsultOnline extends Activity implements View.OnClickListener{

    private View back ;
    private TextView title ;
    private WebView web ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult_online);
        initView();
    }
    private void initView() {
        Utils.makeStatus(this);
        back = findViewById(R.id.head_view_left_bt);
        back.setOnClickListener(this);
        title = (TextView)findViewById(R.id.head_view_title_text);
        title.setText("在线咨询");

        web = (WebView)findViewById(R.id.web);
        // JavaScript is enabled before loadUrl so that the page's scripts run from the first load.
        web.getSettings().setJavaScriptEnabled(true);
 //网页链接
        web.loadUrl("https://pft.zoosnet.net/LR/Chatpre.aspx?id=YOUR_ZOOSNET_ID&lng=cn");
    }
    @Override
    public void onClick(View view) {
        // Only the back button registers this listener, so the default branch is never reached in
        // practice.
        switch (view.getId()){
            case R.id.head_view_left_bt://返回
                finish();
                break ;
            default:
                break ;
        }
    }
}
