/*
 * Shows one article whose id comes from the launching intent. Each resume requests the article
 * detail. The parsed result sets the collection icon and the comment badge, and on a full refresh
 * it loads the article page into the WebView. The bottom bar switches between option icons and a
 * comment input; sending a comment posts it, pushes it into the page through a JavaScript call and
 * then refreshes only the count. Collecting toggles the server-side state and plays a scale
 * animation whose end toast reads the icon's tag, while a bottom popup sends the last loaded
 * article to JShare platforms, mail or SMS.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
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

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import customer.lcoce.rongxinlaw.lcoce.App;
import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.bean.ArticleDetail;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class ArticleDetailActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_img;
    private WebView wv_detail;
    private ImageView collectIco;
    private View commentsIco;
    private ImageView shareIco;
    private LinearLayout input;
    private RelativeLayout commentInputContainer;
    private ConstraintLayout optionContainer;
    private EditText commentInput;
    private TextView commentSend;
    /**
     * Stays null until the first detail response is parsed; the share listener checks it before
     * building any share.
     */
    private ArticleDetail data;
    private String articleId;
    /**
     * The article description from the latest detail response, used as share text and as the mail
     * body.
     */
    private String contents;
    Activity act;
    private PopupWindow sharePop;
    private LinearLayout shareLayout;
    private InputMethodManager imm;
    TextView commentsTxt;
    /**
     * One listener instance serves every button in the share popup.
     */
    private ShareIcoClickListener shareIcoListener = new ShareIcoClickListener();
    /**
     * Created lazily by the first refreshData call and reused by every collect animation.
     */
    private AnimatorListenerAdapter animEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adjust-resize lets the window shrink when the keyboard opens, so the comment input bar
        // stays above the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        setContentView(R.layout.activity_article);
        act = this;
        // Null when the extra is absent; the value is used as-is in every request and URL below.
        articleId = getIntent().getStringExtra("id");
        // initView must run before setClick, which uses rl_img found in initView.
        initView();
        initViewShare();
        setClick();
    }

    private void setClick() {
        rl_img.setOnClickListener(this);
    }

    private void initView() {
        rl_img = (RelativeLayout) findViewById(R.id.rl_img);
        wv_detail = (WebView) findViewById(R.id.wv_detail);
        collectIco = (ImageView) findViewById(R.id.collectIco);
        // This tag holds the collection state, 0 or 1. It starts at 0 until the detail response
        // overwrites it, and the collect click reads it to choose between collecting and
        // uncollecting.
        collectIco.setTag(R.id.GlideTag, 0);
        collectIco.setOnClickListener(this);
        commentsIco = findViewById(R.id.commentsIco);
        commentsIco.setOnClickListener(this);
        commentsIco.setTag(R.id.GlideTag, 0);
        commentsTxt = (TextView) findViewById(R.id.commentsTxt);
        input = (LinearLayout) findViewById(R.id.input);
        input.setOnClickListener(this);
        commentInputContainer = (RelativeLayout) findViewById(R.id.commentInputContainer);
        optionContainer = (ConstraintLayout) findViewById(R.id.optionContainer);
        shareIco = (ImageView) findViewById(R.id.shareIco);
        commentInput = (EditText) findViewById(R.id.commentInput);
        // commentSend is assigned just after this block; the watcher only fires on later edits, by
        // which time the field is set.
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace counts toward the length, so spaces alone enable the button, but the
                // send handler trims the text and ignores an empty result.
                if (s.length() != 0) {
                    commentSend.setEnabled(true);
                    commentSend.setTextColor(Color.parseColor("#1e82d2"));
                } else {
                    commentSend.setEnabled(false);
                    commentSend.setTextColor(Color.parseColor("#666666"));
                }
            }
        });
        commentSend = (TextView) findViewById(R.id.commentSend);
        commentSend.setOnClickListener(this);
        wv_detail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on the page while the input is open puts the option bar back and hides
                // the keyboard. Returning false still hands the touch to the WebView for scrolling
                // and links.
                if (imm.isActive() && optionContainer.getVisibility() != View.VISIBLE) {
                    optionContainer.setVisibility(View.VISIBLE);
                    commentInputContainer.setVisibility(View.GONE);
                    imm.hideSoftInputFromWindow(wv_detail.getWindowToken(), 0);
                }
                return false;
            }
        });
        optionContainer.setOnClickListener(this);
        shareIco.setOnClickListener(this);
    }

    private void initViewShare() {
        // Inflated once with no parent; each share click wraps this same layout in a new popup.
        shareLayout = (LinearLayout) LayoutInflater.from(ArticleDetailActivity.this).inflate(R.layout.layout_share_to_other_friend, null);
        shareLayout.findViewById(R.id.cancelShare).setOnClickListener(shareIcoListener);
        shareLayout.findViewById(R.id.wechat).setOnClickListener(shareIcoListener);
        shareLayout.findViewById(R.id.wechatMoment).setOnClickListener(shareIcoListener);
        shareLayout.findViewById(R.id.qq).setOnClickListener(shareIcoListener);
        shareLayout.findViewById(R.id.qzone).setOnClickListener(shareIcoListener);
        shareLayout.findViewById(R.id.sms).setOnClickListener(shareIcoListener);
        shareLayout.findViewById(R.id.mail).setOnClickListener(shareIcoListener);
    }

    private class ShareIcoClickListener implements View.OnClickListener {

        /**
         * All platforms share this callback; only error code 40009 shows a message, and other
         * error codes show nothing.
         */
        PlatActionListener callback = new PlatActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                Toast.makeText(act, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Platform platform, int action, int errorCode, Throwable throwable) {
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
            // A guest may share too: the user id is read only when someone is logged in.
            if (data == null) {
                if (v.getId() == R.id.cancelShare) {
                    sharePop.dismiss();
                }
                return;
            }
            long shareKey = App.LOGIN_STATE == App.LoginState.HAVE_LOGIN ? 1482034680 + Integer.parseInt(App.USERID) : 0;
            ShareParams shareParams;
            shareParams = new ShareParams();
            shareParams.setShareType(Platform.SHARE_WEBPAGE);
            // Titles of 25 or more characters keep their first 25 plus "...". A 30-character title
            // becomes 28 characters, and a title of exactly 25 characters still gets "..."
            // appended.
            if (data.info.title.length() < 25) {
                shareParams.setTitle(data.info.title);
            } else {
                shareParams.setTitle(data.info.title.substring(0, 25) + "...");
            }
            shareParams.setText(contents);
            // The shared link points at the web version of this article, built from articleId.
            shareParams.setUrl("https://oa.company.example/share/article/index/articleId/" + articleId);
            // WeChat and Moments are not dispatched when the logo asset cannot be written and
            // the call returns null.
            if ((v.getId() != R.id.wechat && v.getId() != R.id.wechatMoment) || Utils.writeAssetsToDataDir(ArticleDetailActivity.this, "logo.png") != null) {
                if (v.getId() == R.id.wechat || v.getId() == R.id.wechatMoment) {
                    shareParams.setImagePath(Utils.writeAssetsToDataDir(ArticleDetailActivity.this, "logo.png").getAbsolutePath());
                } else {
                    // Platforms other than the two WeChat targets get a remote logo URL instead of
                    // a local file.
                    shareParams.setImageUrl("https://oa.company.example/static/common/share/img/logo_02.png");
                }
                // The cancel button also reaches here when data is loaded, and shareUrl dismisses
                // the popup for it.
                shareUrl(v, shareParams, callback);
            }
        }
    }


    /**
     * Sends the share according to the clicked view's id; mail and SMS go to Utils helpers instead
     * of JShare, and ids not listed do nothing.
     */
    private void shareUrl(View v, ShareParams shareParams, PlatActionListener callback) {
        switch (v.getId()) {
            case R.id.wechat:
                JShareInterface.share(Wechat.Name, shareParams, callback);
                break;
            case R.id.wechatMoment:
                JShareInterface.share(WechatMoments.Name, shareParams, callback);
                break;
            case R.id.qq:
                // QQ gets a shorter text: a 50-character description becomes its first 35
                // characters plus "...", 38 in all. The change stays on the ShareParams object
                // built for this click.
                if (contents.length() > 35) {
                    shareParams.setText(contents.substring(0, 35) + "...");
                }
                JShareInterface.share(QQ.Name, shareParams, callback);
                break;
            case R.id.qzone:
                JShareInterface.share(QZone.Name, shareParams, callback);
                break;
            case R.id.cancelShare:
                sharePop.dismiss();
                break;
            case R.id.mail:
                Utils.sendMail(act, data.info.title, contents);
                break;
            case R.id.sms:
                Utils.sendSms(act, data.info.title);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume, including a return from the login screen or a share app, reloads the full
        // detail and the page.
        refreshData(false);
    }

    /**
     * With justRefCommentCount true, only the icon state and comment badge are updated and the
     * WebView is not reloaded. This is used after a comment is posted, so the page keeps the
     * comment it was just given.
     */
    private void refreshData(boolean justRefCommentCount) {
        if (animEnd == null) {
            animEnd = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The tag read here is set just before the animation starts, so the toast
                    // matches the new collection state.
                    if ((int) collectIco.getTag(R.id.GlideTag) == 1) {
                        Toast.makeText(act, "收藏成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(act, "已取消收藏", Toast.LENGTH_SHORT).show();
                    }
                }
            };
        }
        try {
            Map<String, String> param = new HashMap<>();
            param.put("articleId", articleId);
            MyNetWork.getData("Article/getDetail", param, new IOnNetworkBack() {
                @Override
                public void onSuccess(JSONArray array, Object message) {
                    try {
                        // Only the first element of the response array is parsed. Any exception in
                        // this block is printed and skips the remaining UI updates.
                        data = new Gson().fromJson(array.getJSONObject(0).toString(), new TypeToken<ArticleDetail>() {
                        }.getType());
                        contents = data.info.description;
                        // The server flag becomes the tag that the collect click toggles from; the
                        // icon shows collected only for the value 1.
                        collectIco.setTag(R.id.GlideTag, data.info.isCollection);
                        if (data.info.isCollection == 1) {
                            collectIco.setImageResource(R.drawable.collected);
                        } else {
                            collectIco.setImageResource(R.drawable.collect);
                        }
                        if (data.comment == null || data.comment.size() == 0) {
                            commentsTxt.setVisibility(View.GONE);
                        } else {
                            commentsTxt.setVisibility(View.VISIBLE);
                            // The badge is capped: 1000 comments show "999+", while 999 show
                            // "999".
                            if (data.comment.size() > 999) {
                                commentsTxt.setText("999+");
                            } else {
                                commentsTxt.setText("" + data.comment.size());
                            }
                        }
                        if (!justRefCommentCount) {
                            wv_detail.loadUrl("https://oa.company.example/share/article/getdetail.html?articleId=" + articleId);
                            wv_detail.setWebChromeClient(new WebChromeClient());
                            WebSettings webSettings = wv_detail.getSettings();
                            if (Build.VERSION.SDK_INT >= 21) {
                                // The mixed-content setting exists only from API 21, hence the
                                // version check.
                                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                            }
                            // JavaScript must be on because later code calls the page functions
                            // submitComment and comment through javascript: URLs.
                            webSettings.setJavaScriptEnabled(true);
                            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                            webSettings.setBlockNetworkImage(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(String message) {
                    Toast.makeText(ArticleDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_img:
                finish();
                break;
            case R.id.collectIco:
                if (App.LOGIN_STATE == App.LoginState.HAVE_LOGIN) {
                    HashMap<String,String> map = new HashMap<>();
                    int ctypeOn = 1;
                    // Tag 0 sends ctype 1, which collects; any other tag sends 0, which
                    // uncollects.
                    final int ctype = ((int)v.getTag(R.id.GlideTag)) == 0?ctypeOn:0;
                    map.put("ctype",""+ctype);
                    map.put("articleId",articleId);
                    // A final copy is needed for the callback; it is the collect icon itself.
                    final View viewFinal = v;
                    MyNetWork.getData("Article/collection", map,
                            new IOnNetworkBack() {
                                @Override
                                public void onSuccess(JSONArray jsonArray, Object message) {
                                    // On success the local state is set to the requested ctype
                                    // rather than fetched again.
                                    if (ctype == 0) {
                                        Glide.with(act)
                                                .load(R.drawable.collect)
                                                .into(collectIco);
                                        viewFinal.setTag(R.id.GlideTag, 0);
                                    } else {
                                        Glide.with(act)
                                                .load(R.drawable.collected)
                                                .into(collectIco);
                                        viewFinal.setTag(R.id.GlideTag, 1);
                                    }
                                    // The scale animation's end listener then shows the collected
                                    // or uncollected toast.
                                    initCollectAnim();
                                }

                                @Override
                                public void onFail(String message) {
                                    Toast.makeText(act, message, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onError(Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(act, "收藏失败，请检查网络", Toast.LENGTH_SHORT).show();
                                }
                            });
                } else {
                    Toast.makeText(this, "您需要先登录才能收藏", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(this, Login.class);
                    intent.putExtra("te", 1);
                    startActivity(intent);
                }
                break;
            case R.id.shareIco:
                // Each click builds a new popup around the same shareLayout; sharePop keeps only
                // the latest one, which the cancel button dismisses.
                sharePop = Utils.getMPopupWindow(act, shareLayout, 0, R.style.view_anim_from_bottom_style, true, null);
                sharePop.showAtLocation(shareLayout.getRootView(), Gravity.BOTTOM, 0, 0);
                break;
            case R.id.input:
                // Swaps the option bar for the comment input, focuses it and toggles the keyboard
                // open.
                optionContainer.setVisibility(View.GONE);
                commentInputContainer.setVisibility(View.VISIBLE);
                commentInput.requestFocus();
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.commentSend:
                if (App.LOGIN_STATE == App.LoginState.HAVE_LOGIN) {
                    // Trimmed, so a whitespace-only comment is silently not sent.
                    final String comm = commentInput.getText().toString().trim();
                    if (!comm.isEmpty()) {
                        imm.hideSoftInputFromWindow(wv_detail.getWindowToken(), 0);
                        HashMap<String,String> map = new HashMap<>();
                        map.put("articleId",articleId);
                        map.put("comment",comm);
                        MyNetWork.getData("Article/comment", map,
                                new IOnNetworkBack() {
                                    @Override
                                    public void onSuccess(JSONArray jsonArray, Object message) {
                                        Toast.makeText(act, "发表成功", Toast.LENGTH_SHORT).show();
                                        // The input is reset and the page updated only while the
                                        // keyboard is still reported active and the option bar
                                        // hidden; otherwise only the toast appears.
                                        if (imm.isActive() && optionContainer.getVisibility() != View.VISIBLE) {
                                            optionContainer.setVisibility(View.VISIBLE);
                                            commentInputContainer.setVisibility(View.GONE);
                                            commentInput.setText("");
                                            // The success message is cast to String and parsed as
                                            // the new comment's numeric id, which is passed to the
                                            // page.
                                            int id = Integer.parseInt((String) message);
                                            // Every text argument goes into a single-quoted JS
                                            // string, so each is escaped; a comment It's is sent
                                            // as It\'s.
                                            wv_detail.loadUrl("javascript:submitComment('"+ id + "','"+ jsEscape(App.USER_NAME) +"','"+ jsEscape(App.AVATAR) +"','"+ jsEscape(comm) +"')");
                                            refreshData(true);
                                        }
                                    }

                                    @Override
                                    public void onFail(String message) {
                                        // The failure text is expected in the form code;text, and
                                        // only the part after the first ';' is shown: "E1;Too
                                        // long" shows "Too long".
                                        Toast.makeText(act, message.split(";", 2)[1], Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(act, "发表失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                } else {
                    Toast.makeText(this, "您需要先登录才能发表评论", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(this, Login.class);
                    intent.putExtra("te", 1);
                    startActivity(intent);
                }
                break;
            case R.id.commentsIco:
                // Asks the loaded page to run its own comment function.
                wv_detail.loadUrl("javascript:comment()");
                break;
        }
    }

    // Escapes text for use inside a single-quoted JavaScript string literal
    private static String jsEscape(String text) {
        // A null input is returned as null, and string concatenation then writes the word null
        // into the script.
        if (text == null) {
            return null;
        }
        // Backslashes are replaced first so the backslashes added by later replacements are not
        // doubled again. Angle brackets become hex escapes, so a sequence like </script> cannot
        // appear literally.
        return text.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\"", "\\\"")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("<", "\\x3c")
                .replace(">", "\\x3e");
    }

    /**
     * Scales the icon from half size to full size around its centre on both axes together over 300
     * ms.
     */
    private void initCollectAnim() {
        collectIco.setPivotX(collectIco.getWidth() / 2);
        collectIco.setPivotY(collectIco.getHeight() / 2);
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(collectIco, "scaleX", 0.5f, 1f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(collectIco, "scaleY", 0.5f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.setDuration(300);
        animatorSet.start();
        // Each call attaches the shared animEnd to a new set, so each collect action gives one end
        // toast.
        animatorSet.addListener(animEnd);
    }

}
