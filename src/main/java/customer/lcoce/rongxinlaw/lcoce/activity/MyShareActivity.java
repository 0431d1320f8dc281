/*
 * Shows a referral web page in an embedded WebView and lets a logged-in user share a personalised
 * invite link through a bottom popup of platform icons. onCreate wires the views, loads the page
 * and builds the icon panel via initView. Tapping the share bar opens that panel, or offers a jump
 * to Login when nobody is logged in. Every icon tap goes through ShareIcoClickListener, which
 * builds one ShareParams from App.USERID and App.USER_NAME and hands it to shareUrl; shareUrl
 * picks the JShare platform, mail or SMS, or closes the popup.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.qqmodel.QZone;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;

import customer.lcoce.rongxinlaw.lcoce.App;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.utils.CommomDialog;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;

import java.util.HashMap;

public class MyShareActivity extends BaseActivity{
    private RelativeLayout rl_img;
    private TextView text_center;
    private LinearLayout shareLayout;
    private RelativeLayout rl_share;
    private PopupWindow sharePop;
    private WebView wv;
    /**
     * Created with the Activity object so it already exists when initView attaches it; one
     * instance serves all seven icons.
     */
    private ShareIcoClickListener shareIcoListener = new ShareIcoClickListener();
    /**
     * Kept so the nested listener and the share callback can reach the Activity for toasts, mail
     * and SMS; it is only set once onCreate runs.
     */
    Activity act;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_share);
        act = this;
        rl_img=((RelativeLayout)findViewById(R.id.rl_img));
        text_center=((TextView)findViewById(R.id.text_center));
        wv = (WebView) findViewById(R.id.wv);
        rl_share =((RelativeLayout)findViewById(R.id.rl_share));
        text_center.setText("推荐得券");

        // JavaScript and automatic window opening are turned on before loadUrl, so the page's
        // scripts run from the first load.
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv.loadUrl("https://oa.share-service.example/share/index/share.html");
//获取网页title
        wv.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onReceivedTitle(WebView view, String title)
            {
                super.onReceivedTitle(view, title);

            }
        });

//控制在webView内部跳转
        wv.setWebViewClient(new WebViewClient(){
            // Every link the user clicks is loaded into this same WebView, and returning true
            // means navigation never hands off to an external browser.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });




        // Must run before the share bar can be tapped, because the popup is built around
        // shareLayout, which initView inflates.
        initView();
        /**
         * 返回
         */
        rl_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rl_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login state is checked on every tap, so a user who logs in through the dialog
                // and comes back can share without the screen being recreated.
                if (App.LOGIN_STATE == App.LoginState.HAVE_LOGIN) {
                    // Each tap wraps the same inflated shareLayout in a new PopupWindow; sharePop
                    // keeps the latest one so the cancel icon can dismiss it.
                    sharePop = Utils.getMPopupWindow(act, shareLayout, 0, R.style.view_anim_from_bottom_style, true, null);
                    sharePop.showAtLocation(shareLayout.getRootView(), Gravity.BOTTOM, 0, 0);
                } else {
                    CommomDialog dialog = new CommomDialog(MyShareActivity.this, R.style.dialog, "登录后才能分享，是否登录？", new CommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            // Both branches dismiss the dialog; only confirm also starts Login,
                            // passing the extra "te" with value 1.
                            if (confirm) {
                                Intent intent = new Intent(MyShareActivity.this, Login.class);
                                intent.putExtra("te", 1);
                                startActivity(intent);
                                dialog.dismiss();

                            } else {
                                dialog.dismiss();
                            }
                        }
                    }).setPositiveButton("是").setNegativeButton("否");
                    dialog.show();
                    dialog.setIcoBefVisible(false, R.drawable.success_3x);
                }


            }
        });


    }
    /**
     * 分享按钮点击事件
     */
    private class ShareIcoClickListener implements View.OnClickListener {
        /**
         * One callback serves every platform share. Success and cancel always show a toast, while
         * onError shows one only for error code 40009 and ignores other codes.
         */
        PlatActionListener callback = new PlatActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
                Toast.makeText(act, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Platform platform, int action, int errorCode, Throwable error) {
                if (errorCode == 40009) {
                    Toast.makeText(act, "分享失败，请先安装该应用客户端", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancel(Platform platform, int action) {
                Toast.makeText(act, "分享取消", Toast.LENGTH_SHORT).show();
            }
        };

        @Override
        public void onClick(View v) {
            // Runs for every icon, cancel included, and Integer.parseInt throws
            // NumberFormatException if App.USERID is not a decimal integer. The sum becomes the
            // shareUid query value: a USERID of "5" gives 1482034685.
            long id = 1482034680 + Integer.parseInt(App.USERID);
            ShareParams shareParams = new ShareParams();
            shareParams.setShareType(3);
            shareParams.setTitle("哪里找律师帮我打赢官司啊？那就上律者。");
            shareParams.setText("随时随地快速找到律师，立即享受专业法律服务，律师与你建立密切关系，实时同步查看案件进度。");
            // Uri.encode percent-escapes the user name, so Chinese characters or an '&' cannot
            // break the query string.
            shareParams.setUrl("https://oa.share-service.example/share/index/index.html?shareName=" + Uri.encode(App.USER_NAME) + "&shareUid=" + id);
            // WeChat and Moments are not dispatched when the logo asset cannot be
            // written and the call returns null.
            if ((v.getId() != R.id.wechat && v.getId() != R.id.wechatMoment) || Utils.writeAssetsToDataDir(MyShareActivity.this, "logo.png") != null) {
                // WeChat targets get a local file path to the copied logo and every other target
                // gets a remote image URL; the asset is written a second time here to obtain that
                // path.
                if (v.getId() == R.id.wechat || v.getId() == R.id.wechatMoment) {
                    shareParams.setImagePath(Utils.writeAssetsToDataDir(MyShareActivity.this, "logo.png").getAbsolutePath());
                } else {
                    shareParams.setImageUrl("https://oa.share-service.example/static/common/share/img/logo_02.png");
                }
                shareUrl(v, shareParams, callback);
            }
        }
    }
    /**
     * Inflated with a null parent because a PopupWindow hosts the layout, not this Activity's own
     * view tree.
     */
    private void initView() {
        shareLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_share_to_other_friend, null);
        shareLayout.findViewById(R.id.cancelShare).setOnClickListener(shareIcoListener);
        shareLayout.findViewById(R.id.wechat).setOnClickListener(shareIcoListener);
        shareLayout.findViewById(R.id.wechatMoment).setOnClickListener(shareIcoListener);
        shareLayout.findViewById(R.id.qq).setOnClickListener(shareIcoListener);
        shareLayout.findViewById(R.id.qzone).setOnClickListener(shareIcoListener);
        shareLayout.findViewById(R.id.sms).setOnClickListener(shareIcoListener);
        shareLayout.findViewById(R.id.mail).setOnClickListener(shareIcoListener);
    }
    /**
     * 分享
     */
    private void shareUrl(View v, ShareParams shareParams, PlatActionListener callback) {
        // Dispatches on the tapped icon's id; any other id falls to default and does nothing.
        switch (v.getId()) {
            case R.id.cancelShare: {
                sharePop.dismiss();
                break;
            }
            case R.id.wechat: {
                JShareInterface.share(Wechat.Name, shareParams, callback);
                break;
            }
            case R.id.wechatMoment: {
                JShareInterface.share(WechatMoments.Name, shareParams, callback);
                break;
            }
            case R.id.qq: {
                // QQ gets a shortened description, replacing the text the listener set on this
                // ShareParams only.
                shareParams.setText("随时随地快速找到律师，立即享受专业法律服务，律师与你建立密切关系...");
                JShareInterface.share(QQ.Name, shareParams, callback);
                break;
            }
            case R.id.qzone: {
                JShareInterface.share(QZone.Name, shareParams, callback);
                break;
            }
            // Mail and SMS ignore shareParams and send fixed text that carries no invite link.
            case R.id.mail: {
                Utils.sendMail(act, "哪里找律师帮我打赢官司啊？那就上律者。",
                        "随时随地快速找到律师，立即享受专业法律服务，律师与你建立密切关系，实时同步查看案件进度。");
                break;
            }
            case R.id.sms: {
                Utils.sendSms(act, "随时随地快速找到律师，立即享受专业法律服务，律师与你建立密切关系，实时同步查看案件进度。");
                break;
            }
            default:
                break;

        }
    }
}
