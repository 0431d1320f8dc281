/*
 * Chooses a target package from the platform name: one package for the QQ and QZone names and the
 * other for every other name, including Wechat and WechatMoments. Every result is posted to the
 * main looper, so the listener runs only after share has returned.
 */
package cn.jiguang.share.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.HashMap;

import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.qqmodel.QZone;

/**
 * Stand-in for JShare (sharing to WeChat, Moments, QQ and QZone). When the target's app is not
 * installed the listener gets onError with code 40009; otherwise the share goes to that app by an
 * ACTION_SEND intent and onComplete follows. Callbacks run on the main thread.
 */
public class JShareInterface {
    private static final int ACTION_SHARE = 9;
    private static final int ERROR_NOT_INSTALLED = 40009;
    private static final int ERROR_SHARE_FAILED = 40001;
    private static final String FILE_PROVIDER = "rongxinlaw.Lcoce.customer.FileProvider";
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void share(String platformName, final ShareParams params, final PlatActionListener listener) {
        final Platform platform = new Platform();
        String pkg = QQ.Name.equals(platformName) || QZone.Name.equals(platformName)
                ? "com.tencent.mobileqq" : "com.tencent.mm";
        Handler main = new Handler(Looper.getMainLooper());
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(platform, ACTION_SHARE, ERROR_NOT_INSTALLED, e);
                }
            });
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage(pkg);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            StringBuilder text = new StringBuilder();
            for (String part : new String[]{params.title, params.text, params.url}) {
                if (part != null) text.append(text.length() > 0 ? "\n" : "").append(part);
            }
            String path = params.filePath != null ? params.filePath : params.imagePath;
            if (path != null) {
                Uri uri = FileProvider.getUriForFile(context, FILE_PROVIDER, new File(path));
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setType(params.filePath != null ? "*/*" : "image/*");
            } else {
                intent.setType("text/plain");
            }
            intent.putExtra(Intent.EXTRA_SUBJECT, params.title);
            intent.putExtra(Intent.EXTRA_TEXT, text.toString());
            context.startActivity(intent);
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(platform, ACTION_SHARE, new HashMap<String, Object>());
                }
            });
        } catch (final RuntimeException e) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(platform, ACTION_SHARE, ERROR_SHARE_FAILED, e);
                }
            });
        }
    }
}
