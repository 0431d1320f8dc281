/*
 * Fetches the invitation page from the server once when the screen opens and shows its HTML in a
 * WebView, with a loading dialog until the answer comes.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.utils.MLoadingDialog;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;

import java.util.HashMap;

import org.json.JSONArray;

//我的邀请：服务器给出的邀请页（邀请码和已邀请的好友）
public class MyInvitionActivity extends BaseActivity {

    @BindView(R.id.rl_img)
    RelativeLayout rlImg;
    @BindView(R.id.text_center)
    TextView textCenter;
    @BindView(R.id.v1)
    View v1;
    @BindView(R.id.wv)
    WebView wv;
    @BindView(R.id.src)
    ScrollView src;
    private Dialog netDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_invition);
        ButterKnife.bind(this);
        rlImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        textCenter.setText("我的邀请");
        netDialog = MLoadingDialog.showAndCreateDialog(this);
        // No parameters are sent, and the page is fetched only here, so it does not refresh while
        // the screen is open.
        MyNetWork.getData("Customer/getInvitation", new HashMap<>(), new IOnNetworkBack() {
            @Override
            public void onSuccess(JSONArray array, Object msg) {
                MLoadingDialog.closeDialog(netDialog);
                try {
                    // Takes the content field of the first object as the page, loaded as UTF-8
                    // HTML with no base URL. A null array or a missing field throws, is logged,
                    // and leaves the view blank.
                    wv.loadDataWithBaseURL(null, array.getJSONObject(0).getString("content"), "text/html", "utf-8", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String msg) {
                MLoadingDialog.closeDialog(netDialog);
                // Shows the text after the first ';' of the failure string; a network error only
                // closes the dialog.
                Toast.makeText(MyInvitionActivity.this, msg.split(";", 2)[1], Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Exception e) {
                MLoadingDialog.closeDialog(netDialog);
            }
        });
    }
}
