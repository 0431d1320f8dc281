/*
 * Shows document files as RecyclerView rows, each with a type icon chosen from the file name and a
 * download control whose state comes from DownloadService. onBindViewHolder puts each row in one
 * of three states (not downloaded, downloading, downloaded) and stores its id, url, name, preview
 * and status in one map, set as the tag of both the action icon and the name view. A single
 * FileOptListener reads that tag on click: the icon starts or cancels a download through the bound
 * MDownloadBinder, and the name opens DocViewer. Download callbacks post the row position to
 * updateRVHandler, which re-binds that row so its state and progress are redrawn.
 * setMDownloadBinder must be called before a download can start or show as running.
 */
package customer.lcoce.rongxinlaw.lcoce.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.activity.DocViewer;
import customer.lcoce.rongxinlaw.lcoce.bean.ServiceDetail;
import customer.lcoce.rongxinlaw.lcoce.service.DownloadService;
import customer.lcoce.rongxinlaw.lcoce.utils.FileDownloadThread;
import customer.lcoce.rongxinlaw.lcoce.utils.RegularExpressionUtils;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;
import customer.lcoce.rongxinlaw.lcoce.view.HorizonalProgressBar;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocuFileRVAdapter extends RecyclerView.Adapter {


    private static final String TAG = "DocuFileRVAdapter";

    private final RecyclerView recyclerView;
    private List<ServiceDetail.DocumentFile> datas;
    /**
     * Set through setMDownloadBinder; while it is null, clicks on a not-downloaded row do nothing
     * and no row is shown as downloading.
     */
    DownloadService.MDownloadBinder mDownloadBinder;

    final int UPDATE_STATUS = 0, UPDATE_PROGRESS = 1;
    /**
     * One listener instance serves the icon and name views of every holder and tells them apart by
     * view id.
     */
    FileOptListener fileOptListener = new FileOptListener();
    /**
     * Download callbacks post here instead of calling notifyItemChanged themselves, so the refresh
     * runs on the looper of the thread that created the adapter.
     */
    private Handler updateRVHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj must hold an Integer row position; the cast unboxes it.
            notifyItemChanged((int) msg.obj);
        }
    };

    public DocuFileRVAdapter(List<ServiceDetail.DocumentFile> datas, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Keeps the caller's list itself, not a copy, so positions found by getPosInAdapter follow
        // any later change to that list.
        this.datas = datas;
    }

    /*
       * @param id fileUrl.hashcode
       * */
    public int getPosInAdapter(int id) {
        // Linear scan that returns the index of the first row whose src.hashCode() equals id, or
        // -1 if no row matches, for example when the list no longer holds the downloading file.
        int ret = -1;
        for (int i = 0, len = datas.size(); i < len; i++) {
            ServiceDetail.DocumentFile data = datas.get(i);
            int mid = data.src.hashCode();
            if (mid == id) {
                ret = i;
                break;
            }
        }
        return ret;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root's XML layout params, so the next lines give
        // the row full width and wrapped height.
        ViewGroup rootView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_contract_file_item, null);
        ViewGroup.LayoutParams rvLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootView.setLayoutParams(rvLp);
        return new DocuFileRVAdapter.VH(rootView);
    }

    public void setMDownloadBinder(DownloadService.MDownloadBinder mDownloadBinder) {
        this.mDownloadBinder = mDownloadBinder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Every holder comes from onCreateViewHolder, which only creates VH.
        VH holder = (VH) viewHolder;
        ServiceDetail.DocumentFile data = datas.get(position);
        holder.docuName.setText(data.name);
        // Removes a listener left from an earlier bind; clicks are handled by the name and icon
        // views instead.
        holder.fileNameLayout.setOnClickListener(null);

        //显示不同的文件图标
        if (RegularExpressionUtils.isWord(data.name)) {
            // The checks run in order Word, Excel, PPT, PDF, image, and the first match chooses
            // the icon.
            holder.docuTypeIco.setImageResource(R.drawable.dox);
        } else if (RegularExpressionUtils.isExcel(data.name)) {
            holder.docuTypeIco.setImageResource(R.drawable.xls);
        } else if (RegularExpressionUtils.isPPT(data.name)) {
            holder.docuTypeIco.setImageResource(R.drawable.ppt);
        } else if (RegularExpressionUtils.isPDF(data.name)) {
            holder.docuTypeIco.setImageResource(R.drawable.pdf);
        }else if (RegularExpressionUtils.isImage(data.name)){
            holder.docuTypeIco.setImageResource(R.drawable.jpg);
        } else {
            // Holders are recycled, so an unknown type must clear the icon or the previous file's
            // icon would stay.
            holder.docuTypeIco.setImageDrawable(null);
        }

        // Rows without a src get only name and icon. Status views are hidden and tags cleared.
        if (data.src == null || data.src.isEmpty()) {
            holder.docuOptIco.setVisibility(View.GONE);
            holder.docuOptTxt.setVisibility(View.GONE);
            holder.docuDownProg.setVisibility(View.GONE);
            holder.docuDownCount.setVisibility(View.GONE);
            // With both tags cleared, FileOptListener finds no id and returns without acting.
            holder.docuOptIco.setTag(null);
            holder.docuName.setTag(null);
            return;
        }

        // Reuses the map already attached to the holder. Keys are overwritten on each bind;
        // "local" is cleared and set again only for downloaded rows.
        Map<String, Object> args = (Map<String, Object>) holder.docuOptIco.getTag();
        if(args == null){
            args = new HashMap<>();
        }
        // Without this removal, a holder recycled from a downloaded row would pass a stale local
        // path to DocViewer.
        args.remove("local");

        // The url hash is the download id shared with the binder's thread map, the download
        // callbacks and getPosInAdapter.
        args.put("id", data.src.hashCode());
        args.put("src", data.src);
        args.put("name", data.name);
        args.put("preview", data.preview);


        if (!DownloadService.isFileDownloadComplete(data.src, data.size)) {//未下载
            if (
                    mDownloadBinder != null &&
                            mDownloadBinder.getThreads() != null &&
                            mDownloadBinder.getThreads().containsKey(data.src.hashCode())
                    ) {//下载中
                // Downloading: the binder has a thread keyed by this url's hash, so the icon
                // offers cancel and the size is shown next to the progress bar.
                holder.docuOptIco.setVisibility(View.VISIBLE);
                holder.docuOptTxt.setVisibility(View.GONE);
                holder.docuDownProg.setVisibility(View.VISIBLE);
                holder.docuDownCount.setVisibility(View.VISIBLE);
                holder.docuOptIco.setImageResource(R.drawable.cancel_download);
                holder.docuDownCount.setText(getFileSizeDesc(data.size));
                args.put("status", 1);//1表示下载中

                //获取下载进度
                FileDownloadThread thread = mDownloadBinder.getThreads().get(data.src.hashCode());
                // Progress is read at bind time only; each onProgress callback triggers another
                // bind, which is how the bar advances.
                int progress = thread.getProgress();
                holder.docuDownProg.setProgress(progress);

            } else {//待下载
                // Not started: only the download icon is visible, and status 0 lets a click on it
                // start the download.
                holder.docuOptIco.setVisibility(View.VISIBLE);
                holder.docuOptTxt.setVisibility(View.GONE);
                holder.docuDownProg.setVisibility(View.GONE);
                holder.docuDownCount.setVisibility(View.GONE);
                holder.docuOptIco.setImageResource(R.drawable.ready_download);
                args.put("status", 0);//0表示待下载
                // Reset so a recycled holder does not show another file's progress.
                holder.docuDownProg.setProgress(0);
            }

        } else {//已下载
            // Downloaded: the text replaces the icon, status 2 has no case in FileOptListener, and
            // "local" carries the saved path for the preview opened from the name.
            holder.docuOptTxt.setVisibility(View.VISIBLE);
            holder.docuOptIco.setVisibility(View.GONE);
            holder.docuDownProg.setVisibility(View.GONE);
            holder.docuDownCount.setVisibility(View.GONE);
            args.put("status", 2);
            args.put("local",DownloadService.getDownloadedFilePath(data.src));
            holder.docuDownProg.setProgress(100);
        }

        // Both views share one map, so either click sees the same state.
        holder.docuOptIco.setTag(args);
        holder.docuName.setTag(args);

    }

    /*根据字节数确定字符串的展示形式*/
    private String getFileSizeDesc(int size) {
        // Integer division truncates: 1536 bytes gives "1KB" and 5,500,000 gives "5MB"; sizes of 1
        // GiB or more return an empty string.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return (size / 1024) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return (size / 1024 / 1024) + "MB";
        } else {
            return "";
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    /*VH*/
    class VH extends RecyclerView.ViewHolder {
        private TextView docuDownCount;
        private HorizonalProgressBar docuDownProg;
        private ConstraintLayout fileNameLayout;
        private FrameLayout docuOpt;
        private TextView docuOptTxt;
        private ImageView docuOptIco;
        private TextView docuName;
        private ImageView docuTypeIco;
        private ViewGroup rootView;

        /**
         * Child views are looked up once per holder; the shared listener is attached here because
         * per-row data travels in the view tags, not in the listener.
         */
        public VH(ViewGroup rootView) {
            super(rootView);
            this.rootView = rootView;
            docuDownCount = (TextView) rootView.findViewById(R.id.docuDownCount);
            docuDownProg = (HorizonalProgressBar) rootView.findViewById(R.id.docuDownProg);
            fileNameLayout = (ConstraintLayout) rootView.findViewById(R.id.fileNameLayout);

            docuOpt = (FrameLayout) rootView.findViewById(R.id.docuOpt);
            docuOptTxt = (TextView) rootView.findViewById(R.id.docuOptTxt);
            docuOptIco = (ImageView) rootView.findViewById(R.id.docuOptIco);

            docuName = (TextView) rootView.findViewById(R.id.docuName);
            docuTypeIco = (ImageView) rootView.findViewById(R.id.docuTypeIco);

            docuOptIco.setOnClickListener(fileOptListener);
            docuName.setOnClickListener(fileOptListener);
        }

    }

    /*下载、取消下载、查看监听器*/
    class FileOptListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A missing tag becomes an empty map so the check below returns early.
            Map<String, Object> args = (Map<String, Object>) v.getTag();
            if(args == null){
                args = new HashMap<>();
            }
            // Rows bound without a src carry no id or status and are ignored.
            if (args.get("id") == null || args.get("status") == null) {
                return;
            }
            int id = (int) args.get("id");
            int status = (int) args.get("status");
            String url = (String) args.get("src");
            Log.d(TAG, "FileOptListener: status=" + status + ";url=" + url +"; pos=" +getPosInAdapter(id)+ ";id="+id );
            // On the icon, status 0 starts a download and 1 cancels it; any other status does
            // nothing.
            if (v.getId() == R.id.docuOptIco) {
                switch (status) {
                    case 0:
                        // Without a bound service the click is ignored.
                        if (mDownloadBinder == null) {
                            break;
                        }
                        // Every callback only maps the id to a row position and posts it, so the
                        // re-bind reads the new state from DownloadService and the binder.
                        mDownloadBinder.downloadFile(id, url, new FileDownloadThread.IOnFileDownloadListener() {
                            @Override
                            public void onSuccess(int id, File file) {
                                Message message = Message.obtain();
                                message.obj = getPosInAdapter(id);
                                updateRVHandler.sendMessage(message);
                            }

                            @Override
                            public void onStart(int id, int total) {
                                Message message = Message.obtain();
                                message.obj = getPosInAdapter(id);
                                updateRVHandler.sendMessage(message);
                            }

                            @Override
                            public void onProgress(int id, int progress) {
                                Log.d(TAG, "data offset=" + getPosInAdapter(id) +";progress=" +progress);
                                Message message = Message.obtain();
                                message.obj = getPosInAdapter(id);
                                updateRVHandler.sendMessage(message);
                            }

                            @Override
                            public void onFail(Exception e) {
                                mDownloadBinder.cancelDownloadFile(id);
                                Message message = Message.obtain();
                                message.obj = getPosInAdapter(id);
                                updateRVHandler.sendMessage(message);
                            }
                        });
                        break;

                    case 1:
                        // The cancel runs on the click's thread, so the row is refreshed directly
                        // rather than through updateRVHandler.
                        mDownloadBinder.cancelDownloadFile(id);
                        notifyItemChanged(getPosInAdapter(id));
                        break;

                }
            } else if (v.getId() == R.id.docuName) {
                // The name opens the preview in any download state; only downloaded rows add a
                // local path.
                toPreviewPage(v.getContext(), args,url);
            }

        }
    }


    //打开文件预览页面
    private void toPreviewPage(Context ctx, Map<String,Object> args,String url) {
        // Any exception, such as a missing name or preview entry, is caught and printed, so the
        // click then does nothing.
        try {
            Intent intent = new Intent(ctx,DocViewer.class);
            intent.putExtra("url",url);
            intent.putExtra("name",args.get("name").toString());
            intent.putExtra("preview",args.get("preview").toString());
            // "local" is present only for rows last bound as downloaded.
            if(args.containsKey("local")){
                intent.putExtra("local",args.get("local").toString());
            }
            ctx.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //发送文件
    private void sendFileIntent(View v, Map<String,Object> args) {
        // Shares the file at args "local" through a chooser; exceptions, such as a missing path,
        // are only printed.
        try {
            String filePath = (String) args.get("local");
            Log.d(TAG, "onClick: filePath=" + filePath);
            Uri U; /*api 7.0 以上要使用内容URI方式共享文件*/
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority must match a FileProvider declared in the app manifest, or
                // getUriForFile throws.
                U = FileProvider.getUriForFile(v.getContext(), "rongxinlaw.Lcoce.customer.FileProvider", new File(filePath));
            } else {
                U = Uri.fromFile(new File(filePath));
            }

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, U);
            // NEW_TASK lets the chooser start from a context that is not an activity.
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//授予读权限
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "文件分享");//标题
            shareIntent.setDataAndType(U, Utils.getMimeType(filePath));

            v.getContext().startActivity(Intent.createChooser(shareIntent, "发送文件"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
