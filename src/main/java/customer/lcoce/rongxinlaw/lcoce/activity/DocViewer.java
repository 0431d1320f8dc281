/*
 * Shows one document or image named by intent extras and, when a local file path is also given,
 * lets the user share that file from the title bar. Urls that RegularExpressionUtils.isImage
 * accepts go straight into a PhotoView through Glide; anything else is loaded in a WebView whose
 * client switches among a loading page, the content and a no-data page. The loading page stays up
 * for at least one second, measured from startLoadingTime, which showLoadingPage resets on each
 * page start. The loadFailed flag carries a main-frame error from onReceivedError to
 * onPageFinished so a failed page stays hidden.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.utils.RegularExpressionUtils;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;

import java.io.File;

public class DocViewer extends Activity {

    @BindView(R.id.titleLeft)
    ImageView titleLeft;
    @BindView(R.id.titleCenter)
    TextView titleCenter;
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.photoView)
    PhotoView photoView;
    @BindView(R.id.titleRight)
    TextView titleRight;
    @BindView(R.id.noDataPage)
    RelativeLayout noDataPage;
    @BindView(R.id.loadingImg)
    ImageView loadingImg;
    @BindView(R.id.loadingPage)
    LinearLayout loadingPage;
    /**
     * File path from the local extra; when non-null the share button is shown and sendFileIntent
     * shares this file.
     */
    private String local;
    /**
     * Start of the current load, used to hold the spinner for at least one second; reset by
     * showLoadingPage on each page start.
     */
    private long startLoadingTime = System.currentTimeMillis();
    /**
     * Set when the main frame fails and cleared when a new page starts; onPageFinished reads it to
     * keep the no-data page up.
     */
    private boolean loadFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc_viewer);
        ButterKnife.bind(this);
        String url = getIntent().getStringExtra("url");
        String name = getIntent().getStringExtra("name");
        String preview = getIntent().getStringExtra("preview");
        local = getIntent().getStringExtra("local");
        Log.e(TAG, "onCreate: name=" + name);
        titleCenter.setText(name);
        titleLeft.setVisibility(View.VISIBLE);
        if (local != null) {
            titleRight.setVisibility(View.VISIBLE);
            titleRight.setText("分享");
        } else {
            titleRight.setVisibility(View.GONE);
        }
        // The url extra decides which viewer is used, but the WebView loads the separate preview
        // extra.
        if (!RegularExpressionUtils.isImage(url)) {
            webView.setVisibility(View.VISIBLE);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // Returning false lets the WebView itself follow each link instead of handing
                    // it to another app.
                    return false;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Each new page starts as not failed, so an error from an earlier load cannot
                    // hide this one.
                    loadFailed = false;
                    webView.setVisibility(View.GONE);
                    showLoadingPage();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (loadFailed) {
                        return;
                    }
                    // Example: finishing 300 ms after the load began waits 1000 - 300 = 700 ms
                    // more; finishing after 1500 ms shows the page at once.
                    long disTime = System.currentTimeMillis() - startLoadingTime;
                    if (disTime > 1000) {
                        webView.setVisibility(View.VISIBLE);
                        showContV();
                    } else {
                        webView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                webView.setVisibility(View.VISIBLE);
                                showContV();
                            }
                        }, 1000 - disTime);
                    }
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    // Only a failed document keeps its no-data view once loading finishes.
                    if (request.isForMainFrame()) {
                        loadFailed = true;
                    }
                    // Any error hides the page, but a sub-resource error does not set loadFailed,
                    // so onPageFinished can still reveal the page afterwards.
                    webView.setVisibility(View.GONE);
                    showNoDataPage();
                }
            });
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(preview);
        } else {
            //show image in PhotoView
            photoView.setVisibility(View.VISIBLE);
            // Images skip the loading page: the content state is shown at once while Glide fills
            // the PhotoView, falling back to img_load_fail on error.
            showContV();
            Glide.with(this)
                .load(url)
                .crossFade(1000)


                .error(R.drawable.img_load_fail)
                .into(photoView);
        }

    }

    private void showNoDataPage() {
        noDataPage.setVisibility(View.VISIBLE);
        loadingPage.setVisibility(View.GONE);
        // Drops the animated image that showLoadingPage put here.
        loadingImg.setImageDrawable(null);
    }

    private void showContV() {
        noDataPage.setVisibility(View.GONE);
        loadingPage.setVisibility(View.GONE);
        loadingImg.setImageDrawable(null);
    }

    private void showLoadingPage() {
        startLoadingTime = System.currentTimeMillis();
        noDataPage.setVisibility(View.GONE);
        loadingPage.setVisibility(View.VISIBLE);
        Glide.with(this).load(R.drawable.loading_gif_poidometer).dontAnimate().into(loadingImg);
    }

    private static final String TAG = "DocViewer";

    /**
     * Both title buttons land here; the left one closes the viewer, the right one shares the local
     * file.
     */
    @OnClick({R.id.titleLeft, R.id.titleRight})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.titleLeft:
                finish();
                break;
            case R.id.titleRight:
                sendFileIntent(local);
                break;
        }
    }

    private void sendFileIntent(String local) {
        try {
            Uri uri;
            // From Android N a file uri may not be handed to other apps, so the file is exposed as
            // a FileProvider content uri; older versions use the plain file uri.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(this, "rongxinlaw.Lcoce.customer.FileProvider", new File(local));
            } else {
                uri = Uri.fromFile(new File(local));
            }
            Intent it = new Intent(Intent.ACTION_SEND);
            it.putExtra(Intent.EXTRA_STREAM, uri);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//授权读取此uri
            it.putExtra(Intent.EXTRA_SUBJECT, "文件分享");
            // The same uri is also set as the data, typed with the mime type Utils.getMimeType
            // derives from the file path.
            it.setDataAndType(uri, Utils.getMimeType(local));
            startActivity(Intent.createChooser(it, "发送文件"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
