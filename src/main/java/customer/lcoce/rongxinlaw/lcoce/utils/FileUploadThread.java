/*
 * Builds a multipart form on its own thread and posts it with a shared OkHttp client. The file
 * part is a ProgressBody that streams the file and calls onProgress while OkHttp writes the
 * request, so progress callbacks come before onSuccess or onFail. cancel() works like the
 * download's: the flag stops run() before execute, or cancelling the live Call makes execute
 * throw, and the flag then keeps onSuccess and onFail silent.
 */
package customer.lcoce.rongxinlaw.lcoce.utils;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Posts a multipart form to an absolute url: the given fields, and the file under the field
 * "file". Reports the percent of the file sent, then the response body; callbacks run on this
 * thread. A cancelled upload reports nothing more.
 */
public class FileUploadThread extends Thread {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();

    private final String url;
    private final Map<String, String> params;
    private final File file;
    private IOnFileUpdateListener listener;
    private volatile boolean cancelled;
    private volatile Call call;

    public FileUploadThread(String url, Map<String, String> params, File file) {
        this.url = url;
        this.params = params;
        this.file = file;
    }

    public void setListener(IOnFileUpdateListener listener) {
        this.listener = listener;
    }

    /** Starts the upload on this thread. */
    public void upload() {
        // This is Thread.start, so a second call throws IllegalThreadStateException; setListener
        // belongs before it, as the listener is read while the upload runs.
        start();
    }

    public void cancel() {
        cancelled = true;
        Call c = call;
        if (c != null) c.cancel();
    }

    @Override
    public void run() {
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> field : params.entrySet()) {
                // A null value is sent as an empty field rather than left out.
                form.addFormDataPart(field.getKey(), field.getValue() == null ? "" : field.getValue());
            }
        }
        form.addFormDataPart("file", file.getName(), new ProgressBody());
        try {
            call = CLIENT.newCall(new Request.Builder().url(url).post(form.build()).build());
            if (cancelled) return;
            try (Response response = call.execute()) {
                if (!response.isSuccessful()) throw new IOException("上传失败: HTTP " + response.code());
                String body = response.body().string();
                if (!cancelled && listener != null) listener.onSuccess(body);
            }
        } catch (Exception e) {
            if (!cancelled && listener != null) listener.onFail(e);
        }
    }

    /** The file's bytes, counting the percent sent as they go out. */
    private class ProgressBody extends RequestBody {
        @Override
        public MediaType contentType() {
            return MediaType.parse(Utils.getMimeType(file.getPath()).replace("*/*", "application/octet-stream"));
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = contentLength();
            long sent = 0;
            int last = -1;
            try (Source source = Okio.source(file)) {
                long n;
                // Reads up to 8192 bytes straight into the sink's buffer; the flush pushes them on
                // before they are counted, so the percent follows bytes handed to the connection
                // rather than bytes read from disk.
                while ((n = source.read(sink.buffer(), 8192)) != -1) {
                    sink.flush();
                    sent += n;
                    // For a 20000-byte file the first chunk gives 8192 * 100 / 20000 = 40; an
                    // empty file (total 0) reports 100 once.
                    int percent = total > 0 ? (int) (sent * 100 / total) : 100;
                    if (percent != last && listener != null) {
                        last = percent;
                        listener.onProgress(percent);
                    }
                }
            }
        }
    }

    public interface IOnFileUpdateListener {
        void onSuccess(String response);

        void onProgress(int progress);

        void onFail(Exception e);
    }
}
