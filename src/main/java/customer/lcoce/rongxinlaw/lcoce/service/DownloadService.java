/*
 * Hands each binding caller a binder that starts, tracks and cancels download threads, and maps a
 * URL to a local file path. onBind reads the "component" extra and returns the binder already
 * stored under that key, or creates and stores one. Each binder keeps its own map from file id to
 * thread. An entry is added when a download starts and removed on success or cancel. The binder's
 * destroy removes it from the service's map, and onDestroy cancels every thread still tracked by
 * any binder. Both static helpers derive the path the same way, so a completeness check and a path
 * lookup point at the same file.
 */
package customer.lcoce.rongxinlaw.lcoce.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import customer.lcoce.rongxinlaw.lcoce.MConfig;
import customer.lcoce.rongxinlaw.lcoce.utils.FileDownloadThread;
import customer.lcoce.rongxinlaw.lcoce.utils.RegularExpressionUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DownloadService extends Service {
    private static final String TAG = "DownloadService";
    private static final String DIR = MConfig.DOWNLOAD_FILE;

    /**
     * Keyed by the "component" extra given at bind time. Binders read and modify this map from
     * destroy, so it is the single place a component's binder is found.
     */
    private Map<String, MDownloadBinder> binders = new HashMap<>();


    public static boolean isFileDownloadComplete(String url, long fileLength) {
        if (!RegularExpressionUtils.isHttpOrHttpsUrl(url)) {
            throw new RuntimeException("非法url参数，应为http|https...");
        }
        StringBuffer mFilePath = new StringBuffer();
        mFilePath.append(DIR);
        mFilePath.append(url.replace("/", "_"));
        File file = new File(mFilePath.toString());
        if (file.exists() && file.isFile()) {
            try {
                FileInputStream fis = new FileInputStream(file);
                long size;
                try {
                    size = fis.getChannel().size();
                } finally {
                    fis.close();
                }
                if (fileLength == size) return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
    /**
     * Builds the same path as isFileDownloadComplete but does no URL validation, so any string,
     * including a non-URL, gets a path.
     */
    public static String getDownloadedFilePath(String httpUrl) {
        StringBuffer mFilePath = new StringBuffer();
        mFilePath.append(DIR);
        mFilePath.append(httpUrl.replace("/", "_"));
        return mFilePath.toString();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate: ");
    }


    public class MDownloadBinder extends Binder {
        /**
         * Created on the first downloadFile call and set back to null by destroy, so every method
         * here checks it for null first.
         */
        private Map<Integer, FileDownloadThread> threads;

        /**
         * Cancelling removes the id from the map, which also makes the wrapped onProgress drop any
         * later progress for it. An unknown id only logs the size.
         */
        public void cancelDownloadFile(int fileId) {
            // Nothing has been downloaded through this binder yet, or it was destroyed
            if (threads == null) {
                return;
            }
            FileDownloadThread thread = threads.get(fileId);
            if (thread != null) {
                Log.d(TAG, "MDownloadBinder: 取消下载 文件id=" + fileId);
                thread.cancelDownload();
                threads.remove(fileId);
            }
            Log.d(TAG, "cancelDownloadFile: threads.size()=" + threads.size());
        }
        public Map<Integer, FileDownloadThread> getThreads(){
            return threads;
        }

        /**
         * Wraps the caller's listener so the map stays in step with the thread's state: success
         * forwards first and then removes the entry, and progress is forwarded only while the id
         * is still mapped. Start and fail pass straight through. A second call with the same
         * fileId replaces the stored thread for that id.
         */
        public void downloadFile(final int fileId,
                                 String httpUrl,
                                 final FileDownloadThread.IOnFileDownloadListener listener) {
            if (threads == null) {
                threads = new HashMap<>();
            }
            FileDownloadThread thread = new FileDownloadThread(fileId, httpUrl,
                    new FileDownloadThread.IOnFileDownloadListener() {
                        @Override
                        public void onSuccess(int fileId, File file) {
                            listener.onSuccess(fileId, file);
                            if (threads != null) {
                                FileDownloadThread finishedThread = threads.get(fileId);
                                threads.remove(fileId);
                                Log.d(TAG, "文件下载完成: threads.size()=" + threads.size());
                            }
                        }

                        @Override
                        public void onStart(int fileId, int total) {
                            listener.onStart(fileId, total);
                        }

                        @Override
                        public void onProgress(int fileId, int progress) {
                            // Cancelled downloads are no longer in the map and get no progress
                            if (threads != null && threads.containsKey(fileId)){
                                listener.onProgress(fileId, progress);
                            }
                        }

                        @Override
                        public void onFail(Exception e) {
                            listener.onFail(e);
                        }
                    });
            // The thread starts before it is put in the map, so progress reported before the put
            // finds no key and is not forwarded.
            thread.start();
            threads.put(fileId, thread);
            Log.d(TAG, "downloadFile: threads.size()=" + threads.size());
        }

        /**
         * Searches the service map for the entry holding this binder, then clears this binder's
         * thread map and removes the entry. The loop must break right after the removal, because
         * continuing to iterate the HashMap key set after a remove throws
         * ConcurrentModificationException. When threads is already null, nothing is removed.
         */
        public void destroy() {
            if (threads != null) {
                Set<String> components = binders.keySet();
                for (String component : components) {
                    if (binders.get(component) == this) {
                        Log.d(TAG, "销毁MDownloadBinder 对应Component:" + component);
                        threads.clear();
                        threads = null;
                        binders.remove(component);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        // Cancels each tracked thread in every binder, skipping binders that were destroyed or
        // never downloaded. The maps themselves are left as they are.
        Set<String> components = binders.keySet();
        for (String component : components) {
            MDownloadBinder mBinder = binders.get(component);
            Map<Integer, FileDownloadThread> threads = mBinder.getThreads();
            if (threads == null) {
                continue;
            }
            Set<Integer> ids = threads.keySet();
            for (Integer id : ids) {
                threads.get(id).cancelDownload();
            }
        }
        stopSelf();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A missing extra throws, and a later bind with the same component gets the same binder
        // back, along with its running downloads.
        String component = intent.getStringExtra("component");
        if(component == null) throw new IllegalArgumentException("bind Service must set Extra  \"component\" ");
        Log.d(TAG, "绑定服务: component=" + component);
        MDownloadBinder mBinder;
        if (binders.containsKey(component)) {
            mBinder = binders.get(component);
        } else {
            mBinder = new MDownloadBinder();
            binders.put(component == null ? "" : component, mBinder);
        }
        return mBinder;
    }
}
