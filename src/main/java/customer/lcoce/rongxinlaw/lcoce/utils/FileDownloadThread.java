/*
 * Runs one HTTP GET on its own thread and streams the body into the file whose path
 * DownloadService derives from the url. run() creates the Call before it checks the cancel flag,
 * so cancelDownload from another thread either stops run() before execute or cancels the live
 * Call; either way no callback follows. Progress is kept in a volatile field for polling and is
 * reported through the listener only when the whole percent changes.
 */
package customer.lcoce.rongxinlaw.lcoce.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import customer.lcoce.rongxinlaw.lcoce.service.DownloadService;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one file to DownloadService.getDownloadedFilePath(url), reporting the start, the
 * percentage as it changes, and the end. Callbacks run on this thread. A cancelled download stops,
 * deletes its partial file and reports nothing more.
 */
public class FileDownloadThread extends Thread {
    /**
     * One client, with its connection pool, serves every download; the read timeout is 60 s
     * without data on a single read, not 60 s for the whole file.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();

    private final int fileId;
    private final String httpUrl;
    private final IOnFileDownloadListener listener;
    private volatile boolean cancelled;
    private volatile int progress;
    private volatile Call call;

    public FileDownloadThread(int fileId, String httpUrl, IOnFileDownloadListener listener) {
        this.fileId = fileId;
        this.httpUrl = httpUrl;
        this.listener = listener;
    }

    /** Percent done, 0 to 100. */
    public int getProgress() {
        return progress;
    }

    public void cancelDownload() {
        cancelled = true;
        Call c = call;
        if (c != null) c.cancel();
    }

    @Override
    public void run() {
        File file = new File(DownloadService.getDownloadedFilePath(httpUrl));
        try {
            call = CLIENT.newCall(new Request.Builder().url(httpUrl).build());
            if (cancelled) return;
            try (Response response = call.execute()) {
                if (!response.isSuccessful()) throw new IOException("下载失败: HTTP " + response.code());
                ResponseBody body = response.body();
                long total = body.contentLength();
                listener.onStart(fileId, (int) total);
                file.getParentFile().mkdirs();
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int n;
                    while (!cancelled && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        // With total 8192 and done 4096 this gives 50; when the length is unknown
                        // (-1) percent stays 0 until onSuccess. done is a long, so done * 100
                        // stays well inside its range.
                        int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        if (percent != progress) {
                            progress = percent;
                            listener.onProgress(fileId, percent);
                        }
                    }
                }
            }
            // A cancel seen by the loop ends it without an exception, so the partial file is
            // removed here.
            if (cancelled) {
                file.delete();
                return;
            }
            progress = 100;
            listener.onSuccess(fileId, file);
        } catch (Exception e) {
            // Any error, including the one a cancelled Call throws, removes the partial file; only
            // failures that were not cancelled are reported.
            file.delete();
            if (!cancelled) listener.onFail(e);
        }
    }

    public interface IOnFileDownloadListener {
        void onSuccess(int fileId, File file);

        /** total is the file's size in bytes, -1 when the server does not say. */
        void onStart(int fileId, int total);

        void onProgress(int fileId, int progress);

        void onFail(Exception e);
    }
}
