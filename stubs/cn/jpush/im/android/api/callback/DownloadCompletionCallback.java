package cn.jpush.im.android.api.callback;

import java.io.File;

/**
 * Stand-in for JMessage's download callback: the downloaded file (responseCode 0), on the main
 * thread.
 */
public abstract class DownloadCompletionCallback {
    public abstract void onComplete(int responseCode, String responseMessage, File file);
}
