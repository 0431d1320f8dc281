/*
 * Feeds case documents, held as a JSON array of objects with id, name, src, size and preview, into
 * a pull-to-refresh list and drives each row's download button. getView formats name and size,
 * derives the file extension, and stores a per-row state map (status 0 not downloaded, 1
 * downloading, 2 downloaded) as the button's tag. FileOptListener reads that map to start a
 * download through the bound DownloadService, cancel it, or send the finished file to another app.
 * Download callbacks arrive by document id, are mapped back to a row with getPosInAdapter, and are
 * posted to a main-looper Handler that updates only rows on screen and rewrites the same tag map,
 * so the icon and the tap action stay in step.
 */
package customer.lcoce.rongxinlaw.lcoce.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.qqmodel.QZone;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;

import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.activity.DocViewer;
import customer.lcoce.rongxinlaw.lcoce.service.DownloadService;
import customer.lcoce.rongxinlaw.lcoce.utils.CommonPopwindow;
import customer.lcoce.rongxinlaw.lcoce.utils.FileDownloadThread;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;
import customer.lcoce.rongxinlaw.lcoce.view.HorizonalProgressBar;
import customer.lcoce.rongxinlaw.lcoce.view.PullToRefreshListView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaseFilesAdapter extends BaseAdapter {
    /**
     * Used as the anchor for the share popup and as the context for share toasts.
     */
    Activity activity;
    private static final String TAG = "CaseFilesAdapter";

    /**
     * One JSON object per row; replaced as a whole by updateMData and read by getCount, getItem,
     * getPosInAdapter and the Handler, so all of them see the current array.
     */
    JSONArray mData;

    LayoutInflater inflater;
    /**
     * Rounded grey background and blue foreground shapes, built in initBg.
     */
    GradientDrawable progBack,progFore;
    Context mContext;


    /**
     * Always two decimals, e.g. 1.5 becomes "1.50".
     */
    private DecimalFormat df;
    /**
     * White rounded box with a 1dp blue border, shared by every row's extension label.
     */
    GradientDrawable fileTypeBg;

    /**
     * Both are created on the first share and then reused, so later shares only retag the buttons
     * of the same inflated layout.
     */
    CommonPopwindow popwindow;
    private View popView;

    /**
     * The list's context, not the activity, supplies the inflater and mContext. The binder may be
     * null here and be supplied later through setMDownloadBinder; until then a tap on a file that
     * is not downloaded does nothing.
     */
    public CaseFilesAdapter(Activity activity, JSONArray mData, PullToRefreshListView filesList, DownloadService.MDownloadBinder mDownloadBinder) {
        this.activity = activity;
        this.mData = mData;
        this.filesList=filesList;
        this.mContext = filesList.getContext();
        this.inflater = LayoutInflater.from(filesList.getContext());
        this.mDownloadBinder = mDownloadBinder;

        initData();
        initBg();
    }
    /**
     * Tags the popup's four share buttons with the file path before showing it, so the click
     * listener knows which file to send; the popup and its click wiring are built only once.
     */
    private void  shareFile(String filePath){
        if (popView == null) {
            popView = LayoutInflater.from(mContext).inflate(R.layout.layout_share_to_other_friend, null);
        }
        setFilePathToTag(popView,filePath);
        if (popwindow == null) {
            popwindow = new CommonPopwindow(activity)
                    .setMContentView(popView)
                    .setMWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                    .addOnClickListener(new int[]{R.id.cancelShare, R.id.wechat, R.id.wechatMoment, R.id.qq, R.id.qzone}, new ShareIcoClickListener())
                    .setAnim(R.style.view_anim_from_bottom_style)
                    .build();
        }
        // Anchored at the bottom of the activity's root content view with zero offsets, full width
        // as set above.
        popwindow.showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);

    }

    /**
     * The text message and mail entries are hidden each time, so only the four tagged targets are
     * offered.
     */
    private void setFilePathToTag(View popView, String filePath) {
        popView.findViewById(R.id.wechat).setTag(filePath);
        popView.findViewById(R.id.wechatMoment).setTag(filePath);
        popView.findViewById(R.id.qq).setTag(filePath);
        popView.findViewById(R.id.qzone).setTag(filePath);
        popView.findViewById(R.id.sms).setVisibility(View.GONE);
        popView.findViewById(R.id.mail).setVisibility(View.GONE);
    }


    /**
     * Radii and stroke are converted from dp to pixels for the list's context, e.g. 3dp corners
     * and a 1dp border.
     */
    private void initBg() {

        progBack = new GradientDrawable();
        progBack.setShape(GradientDrawable.RECTANGLE);
        progBack.setColor(Color.parseColor("#e1e4e5"));
        progBack.setCornerRadius(Utils.dip2px(mContext, 3));

        progFore = new GradientDrawable();
        progFore.setShape(GradientDrawable.RECTANGLE);
        progFore.setColor(Color.parseColor("#4b7bbd"));
        progFore.setCornerRadius(Utils.dip2px(mContext, 3));

        fileTypeBg = new GradientDrawable();
        fileTypeBg.setShape(GradientDrawable.RECTANGLE);
        fileTypeBg.setColor(Color.WHITE);
        fileTypeBg.setStroke(Utils.dip2px(mContext, 1), Color.parseColor("#3B65AF"));
        fileTypeBg.setCornerRadius(Utils.dip2px(mContext, 3));
    }

    /**
     * Null until the download service is bound; checked before starting a download and before
     * reading running threads in getView.
     */
    DownloadService.MDownloadBinder mDownloadBinder;

    /**
     * Handler message kinds: UPDATE_STATUS carries posInAdapter and status, UPDATE_PROGRESS
     * carries posInAdapter and progress.
     */
    final int UPDATE_STATUS = 0;
    final int UPDATE_PROGRESS = 1;
    public void setMDownloadBinder(DownloadService.MDownloadBinder mDownloadBinder) {
        this.mDownloadBinder = mDownloadBinder;
    }
    private void initData() {
        df = new DecimalFormat("0.00");
    }
    /**
     * Replaces the whole backing array and asks the list to rebuild its rows from it.
     */
    public void updateMData(JSONArray mData){
        this.mData = mData;
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return mData.length();
    }

    @Override
    public JSONObject getItem(int position) {
        JSONObject jsonObject = null;
        try {
            jsonObject = mData.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Can be called from a download thread: the values are boxed into a map and posted to the
     * main-looper Handler, which does the view work. A negative position is logged but still
     * posted; the Handler then finds it outside the visible range.
     */
    public void updateDownloadProgress(int posInAdapter, int progress) {
        if (posInAdapter < 0) {
            Log.e(TAG, "updateDownloadProgress: illegal parm value;posInAdapter=" + posInAdapter);
        }
        Map<String, Integer> parm = new HashMap<>();
        parm.put("posInAdapter", posInAdapter);
        parm.put("progress", progress);
        Message msg = Message.obtain();
        msg.obj = parm;
        msg.what = UPDATE_PROGRESS;
        handler.sendMessage(msg);
    }
    /**
     * Runs on the main thread. Only rows between the first and last visible positions have a view
     * to change; other rows get their state from the service in getView when they scroll into
     * view.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Map<String, Integer> parm = (Map<String, Integer>) msg.obj;
            int posInAdapter = parm.get("posInAdapter");
            // Adapter position minus first visible position gives the child index, e.g. first 5
            // and position 7 give child 2.
            int first = filesList.getFirstVisiblePosition();
            int last = filesList.getLastVisiblePosition();
            switch (msg.what) {
                case UPDATE_STATUS: {

                    int status = parm.get("status");
                    // Defaults to the download icon, so an unknown status shows download.
                    int resId = R.drawable.download_3x;
                    if (posInAdapter >= first && posInAdapter <= last) {//在可视区域
                        int posInViewGroup = posInAdapter - first;
                        ImageView fileOpt = (ImageView) filesList.getBaseListView().getChildAt(posInViewGroup).findViewById(R.id.fileNetAction);
                        switch (status) {
                            case 0:
                                resId = R.drawable.download_3x;
                                break;
                            case 1:
                                resId = R.drawable.cancel_download;
                                break;
                            case 2:
                                resId = R.drawable.file_opt;
                                break;
                            default:
                                break;
                        }
                        fileOpt.setImageResource(resId);


                        try {
                            // The tag map must change as well, because FileOptListener picks its
                            // action from this status, and status 2 needs the local path in order
                            // to send the file.
                            Map<String, Object> args = (Map<String, Object>) fileOpt.getTag();
                            args.put("status", status);
                            args.put("local", DownloadService.getDownloadedFilePath(mData.getJSONObject(posInAdapter).getString("src")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
                case UPDATE_PROGRESS: {
                    // 100 marks a finished file and 0 a reset, as sent by the download callbacks
                    // below.
                    int progress = parm.get("progress");
                    if (posInAdapter >= first && posInAdapter <= last) {//在可视区域
                        int posInViewGroup = posInAdapter - first;
                        HorizonalProgressBar docuDownProg = (HorizonalProgressBar) filesList.getBaseListView().getChildAt(posInViewGroup).findViewById(R.id.docuDownProg);
                        docuDownProg.setProgress(progress);
                    }
                }
                break;
            }
        }
    };

    /**
     * Posts a status change for one row: 0 shows the download icon, 1 the cancel icon, 2 the
     * file-action icon; like progress updates it may be called off the main thread.
     */
    public void updateDownloadStatus(int posInAdapter, int status) {
        Map<String, Integer> parm = new HashMap<>();
        parm.put("posInAdapter", posInAdapter);
        parm.put("status", status);
        Message msg = Message.obtain();
        msg.obj = parm;
        msg.what = UPDATE_STATUS;
        handler.sendMessage(msg);
    }


    /**
     * Linear scan for the first row whose id matches. Returns -1 when nothing matches, or when an
     * entry before the match has no numeric id, since the exception ends the loop. Callers look
     * the position up again on each callback, so a refreshed array still maps ids to the right
     * rows.
     */
    public int getPosInAdapter(int id) {
        int posInAdapter = -1;


        try {
            for (int i = 0, len = mData.length(); i < len; i++) {
                int mid = mData.getJSONObject(i).getInt("id");
                if (mid == id) {
                    posInAdapter = i;
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return posInAdapter;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Supplies the visible-position range and the child views the Handler updates.
     */
    PullToRefreshListView filesList;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final JSONObject data = getItem(position);
        final ViewHolder holder;
        // New rows get a holder, which wires both click listeners; recycled rows reuse it, so the
        // fields below are set again for the new position.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.case_documents_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

            Log.d(TAG, "getView: " + filesList.getBaseListView().getChildCount());
            // Tags the progress bar with how many rows the list held when this row was created.
            holder.docuDownProg.setTag(filesList.getBaseListView().getChildCount());
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            int dotIndex;
            // A missing or empty name shows a placeholder text instead of the details below.
            if (!data.isNull("name") && !data.getString("name").isEmpty()) {
                StringBuffer size = new StringBuffer();
                size.append(data.getString("name"));

                if (!data.isNull("size")) {
                    // size is in bytes: 1572864 gives 1.5 and shows "(1.50MB)"; 512000 gives about
                    // 0.49, below 1, so it is shown in KB as "(500.00KB)".
                    double sizeMb = data.getDouble("size") / 1024 / 1024;
                    if (sizeMb >= 1) {
                        size
                                .append("(")
                                .append(df.format(sizeMb))
                                .append("MB")
                                .append(")")
                        ;
                    } else {
                        size
                                .append("(")
                                .append(df.format(sizeMb * 1024))
                                .append("KB")
                                .append(")")
                        ;
                    }
                }
                holder.fileName.setText(size.toString());

                // Cleared first so that a recycled row lacking full data opens nothing from the
                // view icon.
                holder.lookFile.setTag(null);

                // All three keys are needed: id for the download service, src for the URL and the
                // extension, size for the completeness check.
                if (!data.isNull("id") && !data.isNull("src") && !data.isNull("size")) {
                    // Reuses the map from a recycled row, so the Handler and the listener keep
                    // working on the object that is the tag.
                    Map<String, Object> args = (Map<String, Object>) holder.fileNetAction.getTag();
                    if (args == null) {
                        args = new HashMap<>();
                    }
                    args.put("id", data.getInt("id"));
                    args.put("src", data.getString("src"));


                    // The extension keeps the dot: a src ending in "report.pdf" shows ".pdf"; with
                    // no dot the label is empty.
                    dotIndex = data.getString("src").lastIndexOf('.');
                    holder.fileType.setText(dotIndex >= 0 ? data.getString("src").substring(dotIndex) : "");

                    // Completeness is judged from src and the expected byte size held in the row.
                    if (!DownloadService.isFileDownloadComplete(data.getString("src"), data.getLong("size"))) {
                        Log.d(TAG, "文件未下载: file=" + data.getString("name"));
                        // A thread kept by the binder under this id means the download is running,
                        // so the row shows cancel again with that thread's current progress.
                        if (mDownloadBinder != null && mDownloadBinder.getThreads() != null && mDownloadBinder.getThreads().containsKey(data.getInt("id"))) {//如果正在下载，显示正在下载状态
                            Log.d(TAG, "继续下载 position=" + position+";id="+data.getInt("id"));
                            holder.fileNetAction.setImageResource(R.drawable.cancel_download);
                            args.put("status", 1);
                            int progress = mDownloadBinder.getThreads().get(data.getInt("id")).getProgress();
                            holder.docuDownProg.setProgress(progress);
                        } else {
                            holder.fileNetAction.setImageResource(R.drawable.download_3x);
                            args.put("status", 0);
                            holder.docuDownProg.setProgress(0);
                        }
                    } else {
                        Log.d(TAG, "文件已下载: file=" + data.getString("name"));
                        holder.fileNetAction.setImageResource(R.drawable.file_opt);
                        args.put("status", 2);
                        holder.docuDownProg.setProgress(100);
                        // The local path is stored only for finished files; a tap with status 2
                        // reads it to send the file.
                        args.put("local", DownloadService.getDownloadedFilePath(data.getString("src")));
                    }
                    // Read by OnLookFileListener by index: url, name, preview.
                    holder.lookFile.setTag(new String[]{data.getString("src"), data.getString("name"), data.getString("preview")});
                    holder.fileNetAction.setTag(args);
                } else {
                    // Without id, src and size the button has no map, so FileOptListener returns
                    // at once.
                    holder.fileNetAction.setTag(null);
                }
            } else {
                holder.fileName.setText("无");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;

    }

    /**
     * Opens DocViewer with the row's url, name and preview; a view whose tag was cleared does
     * nothing.
     */
    private class OnLookFileListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.lookFile && v.getTag() != null) {
                try {
                    String[] args = (String[]) v.getTag();
                    Intent intent = new Intent(mContext, DocViewer.class);
                    intent.putExtra("url", args[0]);
                    intent.putExtra("name", args[1]);
                    intent.putExtra("preview", args[2]);

                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }


    /**
     * Acts on the status stored in the tapped button's map; each branch changes the status through
     * the Handler so the next tap takes the matching action.
     */
    class FileOptListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Map<String, Object> args = (Map<String, Object>) v.getTag();
            if (args == null) {
                return;
            }
            // getView puts id, src and status into the map before making it the tag, so these
            // casts find their keys.
            final int id = (int) args.get("id");
            String url = (String) args.get("src");
            int status = (int) args.get("status");
            Log.d(TAG, "FileOptListener: status=" + status + ";url=" + url + "; pos=" + getPosInAdapter(id) + ";id=" + id);
            switch (status) {
                case 0: {//没下载--下载
                    // The icon flips to the cancel state before the download starts, so a second
                    // tap cancels instead of starting again. A tap before the service is bound
                    // does nothing.
                    if (mDownloadBinder == null) {
                        break;
                    }
                    updateDownloadStatus(getPosInAdapter(id), 1);
                    // Callbacks carry the id, and the row position is looked up again in each one,
                    // since the list may have scrolled or been refreshed meanwhile.
                    mDownloadBinder.downloadFile(id, url, new FileDownloadThread.IOnFileDownloadListener() {
                        @Override
                        public void onSuccess(int id, File file) {
                            // Progress goes to 100 before the status turns to 2; the status
                            // message also stores the local path in the row's map.
                            updateDownloadProgress(getPosInAdapter(id), 100);
                            updateDownloadStatus(getPosInAdapter(id), 2);
                        }

                        @Override
                        public void onStart(int id, int total) {
                            updateDownloadProgress(getPosInAdapter(id), 0);
                        }

                        @Override
                        public void onProgress(int id, int progress) {
                            Log.d(TAG, "data offset=" + getPosInAdapter(id) + ";progress=" + progress);
                            updateDownloadProgress(getPosInAdapter(id), progress);
                        }

                        @Override
                        public void onFail(Exception e) {
                            // Uses the outer id, since onFail carries none, and resets the row to
                            // status 0 with empty progress.
                            mDownloadBinder.cancelDownloadFile(id);
                            updateDownloadStatus(getPosInAdapter(id), 0);
                            updateDownloadProgress(getPosInAdapter(id), 0);

                        }
                    });
                }
                break;

                case 1://正在下载--取消
                    // Cancel resets the row to the download icon and zero progress.
                    mDownloadBinder.cancelDownloadFile(id);
                    updateDownloadStatus(getPosInAdapter(id), 0);
                    updateDownloadProgress(getPosInAdapter(id), 0);
                    break;
                case 2://已下载--发送文件
                {
                    try {
                        String filePath = (String) args.get("local");
                        Log.d(TAG, "onClick: filePath=" + filePath);
                        Uri uri;

                        // From API 24 a file URI may not be handed to another app, so a content
                        // URI from the FileProvider is used; the authority string must match the
                        // provider declared in the manifest.
                        if (Build.VERSION.SDK_INT >= 24) {
                            uri = FileProvider.getUriForFile(v.getContext(), "rongxinlaw.Lcoce.customer.FileProvider", new File(filePath));//参数2：Manifest中provider的authorities的值
                        }else{
                            uri= Uri.fromFile(new File(filePath));
                        }
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        // NEW_TASK allows the start from a non-activity context; the read grant
                        // lets the receiving app open the content URI.
                        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "文件分享");
                         /* 设置MIME type */
                        shareIntent.setDataAndType(uri, Utils.getMimeType(filePath));
                        // The chooser lets the user pick the receiving app; a null path or a
                        // FileProvider error lands in the catch and is only printed.
                        mContext.startActivity(Intent.createChooser(shareIntent, "发送文件"));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
    }

    /**
     * Fields are filled by the generated binding; the constructor then attaches the shared
     * listeners and the extension label's bordered background.
     */
    class ViewHolder {
        @BindView(R.id.fileType)
        TextView fileType;
        @BindView(R.id.fileName)
        TextView fileName;
        @BindView(R.id.lookFile)
        ImageView lookFile;
        @BindView(R.id.fileNetAction)
        ImageView fileNetAction;
        @BindView(R.id.divider)
        View divider;
        @BindView(R.id.docuDownProg)
        HorizonalProgressBar docuDownProg;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            fileNetAction.setOnClickListener(fileOptListener);
            lookFile.setOnClickListener(onLookFileListener);
            fileType.setBackground(fileTypeBg);

        }

    }

    /**
     * One listener of each kind serves every row; rows are told apart by the tapped view's tag.
     */
    FileOptListener fileOptListener = new FileOptListener();
    OnLookFileListener onLookFileListener = new OnLookFileListener();




    /**
     * Sends the tagged file path to the platform of the tapped icon through JShare; the cancel
     * button only closes the popup.
     */
    private class ShareIcoClickListener implements View.OnClickListener {
        PlatActionListener callback = new PlatActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Platform platform, int i, int i1, Throwable throwable) {
                // Only error code 40009 shows a toast; other errors show nothing.
                if (i1 == 40009) {
                    Toast.makeText(activity, "分享失败，请先安装该应用客户端", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {

                Toast.makeText(activity, "分享取消", Toast.LENGTH_SHORT).show();
            }
        };

        @Override
        public void onClick(View view) {
            // The path comes from the tag set in setFilePathToTag; the cancel button has no tag,
            // and its branch ignores the params.
            String filePath= (String) view.getTag();
            ShareParams shareParams = new ShareParams();
            shareParams.setShareType(7);
            shareParams.setFilePath(filePath);

            shareUrl(view, shareParams, callback);
        }

        private void shareUrl(View view, ShareParams shareParams, PlatActionListener callback) {
            switch (view.getId()) {
                case R.id.cancelShare:
                    popwindow.dismiss();
                    break;
                case R.id.wechat:
                    JShareInterface.share(Wechat.Name, shareParams, callback);
                    break;
                case R.id.qq:
                    JShareInterface.share(QQ.Name, shareParams, callback);
                    break;
                case R.id.wechatMoment:
                    JShareInterface.share(WechatMoments.Name, shareParams, callback);
                    break;
                case R.id.qzone:
                    JShareInterface.share(QZone.Name, shareParams, callback);
                    break;
                default:
                    break;
            }
        }
    }

}
