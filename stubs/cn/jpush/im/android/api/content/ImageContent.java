package cn.jpush.im.android.api.content;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.model.Message;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for JMessage's image content of a received message: the URL where the stand-in server
 * keeps the image. downloadOriginImage fetches it into the cache folder once; then it has a local path.
 */
public class ImageContent extends MessageContent {
    private final String url;
    private String localPath;

    public ImageContent(String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return localPath;
    }

    /**
     * There are no thumbnails here: the image itself.
     */
    public String getLocalThumbnailPath() {
        return localPath;
    }

    /**
     * The callback gets the file on the main thread; a failed download is only logged.
     */
    public void downloadOriginImage(Message message, final DownloadCompletionCallback callback) {
        final File file = new File(System.getProperty("java.io.tmpdir"), "jmessage_" + message.getServerMessageId());
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            localPath = file.getPath();
                            callback.onComplete(0, "Success", file);
                        }
                    });
                } catch (IOException | RuntimeException e) {
                    Log.e("ImageContent", "download " + url, e);
                }
            }
        }).start();
    }
}
