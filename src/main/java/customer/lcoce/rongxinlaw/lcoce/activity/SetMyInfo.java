/*
 * Lets a logged-in user view and edit a cached personal profile and replace their avatar. On each
 * resume the cached PersonInfo fills the text rows. Tapping a row opens SetSomething with an "opt"
 * code and the text currently shown. Tapping the avatar shows a bottom popup; its camera or album
 * choice first asks for permissions, then starts a capture or pick activity whose result comes
 * back through onActivityResult. Depending on API level, the image is either compressed and
 * uploaded at once (setImg) or sent to a crop activity and uploaded from the crop result
 * (setImageToView). A successful upload stores the server's avatar URL in the cached PersonInfo,
 * shows it with Glide and pushes the file to JMessageClient. The pending camera flag, the popup
 * and the image URIs are fields shared across these callbacks.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.bumptech.glide.Glide;

import customer.lcoce.rongxinlaw.lcoce.App;
import customer.lcoce.rongxinlaw.lcoce.MConfig;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.bean.PersonInfo;
import customer.lcoce.rongxinlaw.lcoce.utils.FileUploadThread;
import customer.lcoce.rongxinlaw.lcoce.utils.ImageUriResolver;
import customer.lcoce.rongxinlaw.lcoce.utils.MLoadingDialog;
import customer.lcoce.rongxinlaw.lcoce.utils.MPermissions;
import customer.lcoce.rongxinlaw.lcoce.utils.MyHandler;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.utils.PhotoUtils;
import customer.lcoce.rongxinlaw.lcoce.utils.SheardPreferenceUtil;
import customer.lcoce.rongxinlaw.lcoce.utils.ToastUtils;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetMyInfo extends BaseActivity implements View.OnClickListener {
    /**
     * Bound in initView and refilled from the cache in every onResume; onClick reads their current
     * text to seed SetSomething.
     */
    TextView title, name, email, qq, addr, weichat,sex;
    CircleImageView headImg;
    View back, newDirView;
    /**
     * Holds this activity so anonymous callbacks and the permission helper can use it as a
     * Context.
     */
    Activity mActivity;
    /**
     * A new PopupWindow is built on every avatar tap around the same inflated view; the cancel
     * button, a successful album grant and the API 24+ camera path dismiss it.
     */
    private PopupWindow addFilePop;
    /**
     * Kept as fields so onRequestPermissionsResult can hand each result back to the MPermissions
     * instance that made the request.
     */
    private MPermissions albumMPermissions, cameraMPermissions;
    /**
     * Message of the dialog shown when the API 24+ camera request is not fully granted.
     */
    private String permissionDesc = "当前应用缺少必要权限，相关功能暂时无法使用。如若需要，请单击【确定】按钮进行【相机】和【存储】授权。";
    /**
     * The first three codes go to requestPermissions and the last three to startActivityForResult.
     * They are matched in separate callbacks, so CHOOSE_PICTURE being 0 cannot clash with a
     * permission code.
     */
    private static final int WRITE_PERMISSIONS_REQUEST_CODE = 1, CAMERA_PERMISSIONS_REQUEST_CODE_TWO = 2, CAMERA_PERMISSIONS_REQUEST_CODE = 3,
            CHOOSE_PICTURE = 0,CODE_CAMERA_REQUEST = 0xa1,CODE_RESULT_REQUEST = 0xa2;
    private static final String TAG = "SetMyInfo";
    /**
     * The upload listeners post their toasts, cache updates and Glide loads through this handler.
     */
    private Handler mHandler = new MyHandler();
    /**
     * Set by setImageToView just before setBitmapToFile reads it, so it must not be null when that
     * method runs.
     */
    private Bitmap mBitmap;
    private Dialog uploadDialog;
    private PersonInfo personInfo;
    /**
     * tempUri is the camera target on the path below API 24. imageUri is the camera target on the
     * API 24+ path and later the crop input. cropImageUri is where that crop writes its output.
     */
    private Uri tempUri, imageUri, cropImageUri;
    /**
     * The timestamp is taken when the activity is constructed, so every photo and crop within one
     * instance reuses the same two file names, for example <IMAGE_CACHE_PATH><millis>photo.png.
     */
    private File fileUri = new File(MConfig.IMAGE_CACHE_PATH + System.currentTimeMillis() + "photo.png");
    private File fileCropUri = new File(MConfig.IMAGE_CACHE_PATH + System.currentTimeMillis() + "crop_photo.png");
    /*-----BG--------*/
    private GradientDrawable bg1, bg2;

    /**
     * True only when the state is exactly MEDIA_MOUNTED; a read-only mount or a missing card
     * returns false, and the camera paths then show a toast instead.
     */
    public static boolean hasSdcard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_my_info);
        mActivity = this;
        // This copy is replaced by a fresh cache read inside the upload callbacks before the
        // avatar is changed.
        personInfo = SheardPreferenceUtil.getCachePersonInfo(this);
        // The drawables must exist before the first avatar tap, because onClick sets them as
        // backgrounds when it inflates the popup.
        initBg();
        initView();
    }

    private void initBg(){
        bg1 = new GradientDrawable();
        // The dip value is converted to pixels once; the eight-value radii array gives an x and a
        // y radius for each of the four corners, so every corner is rounded equally.
        float r1 = Utils.dip2px(this, 10);
        bg1.setShape(GradientDrawable.RECTANGLE);
        bg1.setCornerRadii(new float[]{r1, r1, r1, r1, r1, r1, r1, r1});
        bg1.setColor(Color.parseColor("#fcfbfb"));

        bg2 = new GradientDrawable();
        float r2 = Utils.dip2px(this, 10);
        bg2.setShape(GradientDrawable.RECTANGLE);
        bg2.setCornerRadii(new float[]{r2, r2, r2, r2, r2, r2, r2, r2});
        bg2.setColor(Color.parseColor("#fcfbfb"));
    }

    /**
     * Only the row containers and the avatar get the click listener; onClick tells them apart by
     * view id.
     */
    private void initView() {
        title = (TextView) findViewById(R.id.head_view_title_text);
        title.setText("设置个人资料");
        back = findViewById(R.id.head_view_left_img);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        name = (TextView) findViewById(R.id.name);
        email = (TextView) findViewById(R.id.email);
        qq = (TextView) findViewById(R.id.qq);
        weichat = (TextView) findViewById(R.id.weichat);
        sex = (TextView) findViewById(R.id.sex);
        addr = (TextView) findViewById(R.id.addr);
        headImg = (CircleImageView) findViewById(R.id.headImg);
        findViewById(R.id.ll_name).setOnClickListener(this);
        findViewById(R.id.ll_email).setOnClickListener(this);
        findViewById(R.id.ll_qq).setOnClickListener(this);
        findViewById(R.id.ll_weichat).setOnClickListener(this);
        findViewById(R.id.ll_sex).setOnClickListener(this);
        findViewById(R.id.ll_addr).setOnClickListener(this);
        findViewById(R.id.headImg).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Filling the rows on resume, not just in onCreate, makes values saved in SetSomething
        // show when the user comes back. When not logged in, the rows keep whatever they last
        // showed.
        if(App.LOGIN_STATE == App.LoginState.HAVE_LOGIN){
            // This local copy is for display only.
            PersonInfo personInfo = SheardPreferenceUtil.getCachePersonInfo(this);
            String nameStr = personInfo.name;
            String emailStr = personInfo.email;
            String qqStr = personInfo.qq;
            String addrStr = personInfo.addr;
            String weichatStr = personInfo.weichat;
            // The value is turned into text; exactly "1" picks the first label, any other
            // non-empty text picks the second, and the placeholder is used only when the text is
            // empty.
            String sexStr = personInfo.sex+"";
            if (sexStr.isEmpty()) {
                sexStr = "未填写";
            } else {
                if(sexStr.equals("1")){
                    sexStr = "男";
                }else {
                    sexStr = "女";
                }
            }

            // Empty strings show the placeholder text, and that placeholder is what onClick later
            // passes on as the current value.
            name.setText(nameStr.isEmpty() ? "未填写" : nameStr);
            email.setText(emailStr.isEmpty() ? "未填写" : emailStr);
            qq.setText(qqStr.isEmpty() ? "未填写" : qqStr);
            weichat.setText(weichatStr.isEmpty() ? "未填写" : weichatStr);
            sex.setText(sexStr);
            addr.setText(addrStr.isEmpty() ? "未填写" : addrStr);

            String urlImg = personInfo.avatar;
            Log.i("urlImg", String.valueOf(urlImg));
            // Null, empty and the literal text "null" all count as no avatar and show the bundled
            // default image; anything else is loaded by Glide with that image as a placeholder.
            if(null != urlImg && !"".equals(urlImg) && !"null".equals(urlImg)){
                Glide.with(this)
                        .load(urlImg)
                        .dontAnimate()
                        .centerCrop()
                        .placeholder(R.drawable.head)
                        .into(headImg);
            }else{
                headImg.setImageResource(R.drawable.head);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each row passes its own opt code (name 0, email 2, qq 3, weichat 4, sex 5, addr 6) plus
        // the shown text under a matching key. For example, tapping the email row sends opt=2 and
        // email=<shown text>.
        Bundle opt = new Bundle();
        switch (v.getId()) {
            case R.id.cancel:
                addFilePop.dismiss();
                break;
            case R.id.headImg:
                // The popup view is inflated once and reused. Its three buttons send their clicks
                // back into this method, which is why cancel, useCamera and useAblum are handled
                // here.
                if (newDirView == null) {
                    newDirView = getLayoutInflater().inflate(R.layout.click_file_layout, null);
                    newDirView.findViewById(R.id.cancel).setOnClickListener(this);
                    newDirView.findViewById(R.id.useCamera).setOnClickListener(this);
                    newDirView.findViewById(R.id.useAblum).setOnClickListener(this);
                    newDirView.findViewById(R.id.optLayout).setBackground(bg1);
                    newDirView.findViewById(R.id.cancel).setBackground(bg2);
                }
                addFilePop = Utils.getMPopupWindow(this, newDirView, 0, R.style.view_anim_from_bottom_style, true, null);
                addFilePop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.head_view_left_img:
                finish();
                break;
            case R.id.ll_addr:
                opt.putInt("opt", 6);
                opt.putString("addr", addr.getText().toString());
                Utils.toAct(this, SetSomething.class, opt);
                break;
            case R.id.ll_email:
                opt.putInt("opt", 2);
                opt.putString("email", email.getText().toString());
                Utils.toAct(this, SetSomething.class, opt);
                break;
            case R.id.ll_name:
                opt.putInt("opt", 0);
                opt.putString("name", name.getText().toString());
                Utils.toAct(this, SetSomething.class, opt);
                break;
            case R.id.ll_qq:
                opt.putInt("opt", 3);
                opt.putString("qq", qq.getText().toString());
                Utils.toAct(this, SetSomething.class, opt);
                break;
            case R.id.ll_sex:
                opt.putInt("opt", 5);
                opt.putString("sex", sex.getText().toString());
                Utils.toAct(this, SetSomething.class, opt);
                break;
            case R.id.ll_weichat:
                opt.putInt("opt", 4);
                opt.putString("weichat", weichat.getText().toString());
                Utils.toAct(this, SetSomething.class, opt);
                break;

            case R.id.useAblum:
                // The grant result arrives in onRequestPermissionsResult under
                // WRITE_PERMISSIONS_REQUEST_CODE and is forwarded to this instance. The popup is
                // dismissed only on success, so a refusal leaves it open.
                albumMPermissions = MPermissions.init(this, new MPermissions.ICalllback() {
                    @Override
                    public void onSuccess() {
                        useAblum();
                        addFilePop.dismiss();
                    }

                    @Override
                    public void onFail() {
                        Toast.makeText(SetMyInfo.this, "App未能获得您的许可，无法使用相册", Toast.LENGTH_SHORT).show();
                    }
                }).reqPermission(WRITE_PERMISSIONS_REQUEST_CODE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case R.id.useCamera:
                // Makes sure the cache directory exists, since the API 24+ camera path writes its
                // photo to fileUri inside it.
                File file = new File(MConfig.IMAGE_CACHE_PATH);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // On API 24 and above, the pending flag makes onRequestPermissionsResult handle
                // the answer inline. The popup is closed at once, whatever the outcome.
                if(Build.VERSION.SDK_INT >= 24) {
                    cameraRequestPending = 1;
                    autoObtainCameraPermission();
                    addFilePop.dismiss();
                }else {
                    // Below API 24 only CAMERA is requested through MPermissions, and a grant
                    // leads to useCamera.
                    cameraMPermissions = MPermissions.init(this, new MPermissions.ICalllback() {
                        @Override
                        public void onSuccess() {
                            useCamera();
                            addFilePop.dismiss();
                        }

                        @Override
                        public void onFail() {
                            Toast.makeText(SetMyInfo.this, "App未能获得您的许可，无法使用相机", Toast.LENGTH_SHORT).show();
                        }
                    }).reqPermission(CAMERA_PERMISSIONS_REQUEST_CODE_TWO, Manifest.permission.CAMERA);
                }
                break;
        }
    }

    /**
     * Set to 1 before the inline API 24+ camera request and reset to 0 once it is handled or found
     * already granted; it decides which branch receives permission results.
     */
    private int cameraRequestPending = 0;
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // cameraRequestPending is 1 only while the API 24+ camera request started in onClick is
        // pending. That request is handled inline here. Every other result goes to the
        // MPermissions instance that issued it.
        if(cameraRequestPending == 1) {
            switch (requestCode) {
                // This answers the request made in autoObtainCameraPermission for CAMERA,
                // READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE in that order, so indexes 0, 1
                // and 2 line up with those three, and all of them must be granted.
                case CAMERA_PERMISSIONS_REQUEST_CODE:
                    if (
                            grantResults.length > 0
                                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                                    && grantResults[1] == PackageManager.PERMISSION_GRANTED
                                    && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                        // Same capture step as the already-granted branch of
                        // autoObtainCameraPermission: the photo goes to fileUri, passed as a
                        // FileProvider content Uri.
                        if (hasSdcard()) {
                            imageUri = Uri.fromFile(fileUri);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                imageUri = FileProvider.getUriForFile(this, "rongxinlaw.Lcoce.customer.FileProvider", fileUri);
                            }
                            PhotoUtils.takePicture(this, imageUri, CODE_CAMERA_REQUEST);
                        } else {
                            ToastUtils.showShort(this, "设备没有SD卡！");

                        }
                    } else {
                        // The negative button does nothing. The positive one opens this app's
                        // system settings page so the user can grant permissions there. The dialog
                        // cannot be dismissed without choosing a button.
                        new AlertDialog.Builder(this, android.support.v7.appcompat.R.style.Base_Theme_AppCompat_Dialog_Alert)
                                .setTitle("提示信息")
                                .setMessage(permissionDesc)
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.parse("package:" + getPackageName()));
                                        startActivity(intent);
                                    }
                                })
                                .setCancelable(false)
                                .show();
                    }
                    // Resetting here sends later results to the MPermissions branch. While the
                    // flag is 1, results with any other request code are ignored.
                    cameraRequestPending = 0;
                    break;
            }
        }else{
            // Forwards each result to the helper whose request code matches; other codes are
            // ignored.
            switch (requestCode) {
                case WRITE_PERMISSIONS_REQUEST_CODE:
                    albumMPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    break;
                case CAMERA_PERMISSIONS_REQUEST_CODE_TWO:
                    cameraMPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    break;
            }
        }
    }

    /**
     * 调出系统相机拍照，并获得Url(Uri),用于后面的裁剪图片
     */
    private void useCamera() {
        // Used only below API 24. The photo is written to the root of external storage under a
        // millisecond name, and onActivityResult passes tempUri to cutImage.
        if (hasSdcard()) {
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            tempUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".png"));
            // 将拍照结果保存至tempUri中
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
            startActivityForResult(openCameraIntent, CODE_CAMERA_REQUEST);
        } else {
            Toast.makeText(getApplication(), "没有SD卡!", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * 调出系统相册
     */
    private void useAblum() {
        // Any app that can return an image may answer; the chosen content Uri comes back in
        // data.getData() under CHOOSE_PICTURE.
        Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
        openAlbumIntent.setType("image/*");

        startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
    }

    /**
     * 处理相册、拍照及裁剪的返回结果，只处理RESULT_OK
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.w(TAG, "onActivityResult: ");
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results fall through untouched, so no upload starts and no dialog
        // opens.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CHOOSE_PICTURE:
                    // Exactly API 24 skips cropping: the picked Uri is resolved to a file path,
                    // compressed and uploaded. Every other level goes through cutImage.
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                        String path = ImageUriResolver.handleImageUri(data.getData(), this);
                        File imgFile = Utils.compressImageView(this, path);
                        setImg(imgFile);
                    } else {
                        cutImage(data.getData());
                    }
                    break;
                case CODE_CAMERA_REQUEST:
                    // For example, on API 26 the photo in fileUri is cropped from imageUri into
                    // cropImageUri at 1:1 and 250x250, and that crop returns under
                    // CODE_RESULT_REQUEST. On exactly API 24 the photo is compressed and uploaded
                    // with no crop. Below 24 the photo at tempUri goes to cutImage.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                            File imgFile = Utils.compressImageView(this, fileUri.getPath());
                            setImg(imgFile);
                        } else {
                            cropImageUri = Uri.fromFile(fileCropUri);
                            PhotoUtils.cropImageUri(this, imageUri, cropImageUri, 1, 1, OUTPUT_X, OUTPUT_Y, CODE_RESULT_REQUEST);
                        }
                    } else {
                        cutImage(tempUri);
                    }
                    break;
                case CODE_RESULT_REQUEST:
                    // The crop result is used only when the crop activity returned an Intent.
                    if (null != data) {
                        setImageToView(data);
                    }
                    break;
            }
        }
    }

    // 裁剪图片
    protected void cutImage(Uri uri) {
        // On API 24+, the incoming Uri is resolved to a file path and then to a MediaStore content
        // Uri. Read and write grants let the crop app open it. The extras ask for a square 250x250
        // crop and for the bitmap itself in the result extras, which setImageToView reads on the
        // path below API 24.
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String path = ImageUriResolver.handleImageUri(uri, this);
            uri = getImageContentUri(new File(path));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", OUTPUT_X);
        intent.putExtra("outputY", OUTPUT_Y);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CODE_RESULT_REQUEST);
    }

    private Uri getImageContentUri(File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    private void setImg(final File imgFile) {
        // A null file, such as a failed compression, ends here with a toast, before any dialog or
        // upload starts.
        if (imgFile == null) {
            ToastUtils.showShort(this, "图片读取失败");
            return;
        }
        // Every upload sends the user id, uuid and token held in App alongside the file.
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", "" + App.USERID);
        map.put("uuid", App.UUID);
        map.put("token", App.TOKEN);
        uploadDialog = MLoadingDialog.showAndCreateDialogs(this, "努力上传中...");
        // Final copy kept for the IM avatar update inside the nested callback.
        final File tempFile = imgFile;
        Log.i(TAG, "setImg: imgFile.getAbsolutePath()="+imgFile.getAbsolutePath());
        FileUploadThread uploadThread = new FileUploadThread(MyNetWork.HOST + "customer/uploadFile", map, imgFile);
        uploadThread.setListener(new FileUploadThread.IOnFileUpdateListener() {
            @Override
            public void onSuccess(final String response) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SetMyInfo.this, "上传成功", Toast.LENGTH_SHORT).show();
                        try {
                            //用户自己的头像由服务器生成url
                            String url = (new JSONObject(response)).getJSONObject("data").getString("headImg");
                            Log.e("url", "run: 更新头像，新地址：" + url);

                            //保存到本地
                            personInfo = SheardPreferenceUtil.getCachePersonInfo(mActivity);
                            personInfo.avatar = url;
                            SheardPreferenceUtil.saveCachePersonInfo(mActivity, personInfo);

                            Glide.with(SetMyInfo.this)
                                    .load(url)
                                    .dontAnimate()
                                    .centerCrop()
                                    .placeholder(R.drawable.img_place_holder)
                                    .into(headImg);

                            //更新jiguang聊天系统中的头像
                            JMessageClient.updateUserAvatar(tempFile, new BasicCallback() {
                                @Override
                                public void gotResult(int i, String s) {
                                    Log.i(TAG, "gotResult: IM头像更新" + (i == 0 ? "成功" : "失败"));
                                    Log.i(TAG, "gotResult: IM头像更新 s=" + s);
                                }
                            });

                            // Here the dialog closes after the parse, or in the catch below if it
                            // fails. In setImageToView it closes whatever the parse result.
                            MLoadingDialog.closeDialog(uploadDialog);
                        } catch (Exception e) {
                            e.printStackTrace();
                            MLoadingDialog.closeDialog(uploadDialog);
                        }
                    }
                });
            }

            @Override
            public void onProgress(int pro) {
            }

            @Override
            public void onFail(final Exception e) {
                // The dialog is closed before the posted toast. Only a socket timeout or an
                // unknown host gets a message; any other failure just closes the dialog.
                MLoadingDialog.closeDialog(uploadDialog);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (e instanceof SocketTimeoutException) {
                            Toast.makeText(SetMyInfo.this, "您的网络环境较差...", Toast.LENGTH_SHORT).show();
                        } else if (e instanceof UnknownHostException) {
                            Toast.makeText(SetMyInfo.this, "您的网络未连接...", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        uploadThread.upload();
    }

    /**
     * Reached with the crop result. On API 24+ the bitmap is read from data.getData(); below that
     * it comes from the "data" extra that the crop intent was asked to return.
     */
    private void setImageToView(Intent data) {
        if (null != data) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    Uri inputUri = data.getData();
                    mBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),
                            inputUri);
                } catch (IOException e) {
                    e.printStackTrace();
                    // An unreadable image stops here, before any file write or upload.
                    ToastUtils.showShort(this, "图片读取失败");
                    return;
                }
            } else {
                Bundle extras = data.getExtras();
                mBitmap = (Bitmap) extras.get("data");
            }
            // Writes mBitmap to myportrait.png; the existence check below then tells whether that
            // write worked.
            setBitmapToFile();

            final File imgFile = new File(MConfig.IMAGE_CACHE_PATH + "myportrait.png");
            if (!imgFile.exists()) {
                ToastUtils.showShort(this, "头像保存失败");
                return;
            }
            Map<String, String> map = new HashMap<String, String>();
            map.put("id", "" + App.USERID);
            map.put("uuid", App.UUID);
            map.put("token", App.TOKEN);
            uploadDialog = MLoadingDialog.showAndCreateDialogs(this, "努力上传中...");
            // Same endpoint and parameters as setImg, but the file is the freshly written
            // portrait, not a compressed copy.
            FileUploadThread uploadThread = new FileUploadThread(MyNetWork.HOST + "customer/uploadFile", map, imgFile);
            uploadThread.setListener(new FileUploadThread.IOnFileUpdateListener() {
                @Override
                public void onSuccess(final String response) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(SetMyInfo.this, "上传成功", Toast.LENGTH_SHORT).show();
                            try {
                                //用户自己的头像由服务器生成url
                                String url = (new JSONObject(response)).getJSONObject("data").getString("headImg");
                                Log.e("url", "run: 更新头像，新地址：" + url);

                                //保存到本地
                                personInfo = SheardPreferenceUtil.getCachePersonInfo(mActivity);
                                personInfo.avatar = url;
                                SheardPreferenceUtil.saveCachePersonInfo(mActivity, personInfo);

                                Glide.with(SetMyInfo.this)
                                        .load(url)
                                        .dontAnimate()
                                        .centerCrop()
                                        .placeholder(R.drawable.img_place_holder)
                                        .into(headImg);

                                //更新jiguang聊天系统中的头像
                                JMessageClient.updateUserAvatar(imgFile, new BasicCallback() {
                                    @Override
                                    public void gotResult(int i, String s) {
                                        Log.i(TAG, "gotResult: IM头像更新" + (i == 0 ? "成功" : "失败"));
                                        Log.i(TAG, "gotResult: IM头像更新 s=" + s);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    MLoadingDialog.closeDialog(uploadDialog);
                }

                @Override
                public void onProgress(int pro) {
                    // Progress is only logged; no progress UI is updated.
                    Log.d(TAG, "onProgress: progress=" + pro);
                }

                @Override
                public void onFail(final Exception e) {
                    MLoadingDialog.closeDialog(uploadDialog);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (e instanceof SocketTimeoutException) {
                                Toast.makeText(SetMyInfo.this, "您的网络环境较差...", Toast.LENGTH_SHORT).show();
                            } else if (e instanceof UnknownHostException) {
                                Toast.makeText(SetMyInfo.this, "您的网络未连接...", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
            uploadThread.upload();
        }
    }

    // 将头像保存为缓存目录下的myportrait.png
    private void setBitmapToFile() {
        // Creates the cache directory if needed so the output stream can be opened.
        File filedir = new File(MConfig.IMAGE_CACHE_PATH);

        if (!filedir.exists()) {
            filedir.mkdirs();
        }

        File head = new File(MConfig.IMAGE_CACHE_PATH + "myportrait.png");
        // Deleting the old portrait first means a failed write leaves no file, so the exists check
        // in setImageToView stops the upload instead of sending a stale image.
        if (head.exists()) {
            head.delete();
        }
        FileOutputStream fos = null;
        BufferedOutputStream boas = null;
        try {
            // 输出字节流
            fos = new FileOutputStream(head);
            // 缓冲字节流
            boas = new BufferedOutputStream(fos);
            // 图像压缩，图片格式，图片质量，将流放入文件
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, boas);
            // 释放资源
            boas.flush();
            boas.close();
        } catch (Exception e) {
            e.printStackTrace();
            // A partly written file is removed so it is never uploaded.
            head.delete();
        } finally {
            // Closing the BufferedOutputStream already closes fos; this second close only matters
            // when an exception skipped that line.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Pixel width and height asked of both crop paths, giving a square 250x250 avatar.
     */
    private static final int OUTPUT_X = 250;
    private static final int OUTPUT_Y = 250;

    @TargetApi(Build.VERSION_CODES.M)
    private void autoObtainCameraPermission() {

        // Takes the picture at once only when CAMERA and READ_EXTERNAL_STORAGE are both granted.
        // Otherwise it requests all three, and the answer comes back through
        // onRequestPermissionsResult with cameraRequestPending set.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {//有权限则调起相机拍照。
            // Already granted, so the flag is cleared at once and the next permission result goes
            // to the MPermissions branch.
            cameraRequestPending = 0;
            if (hasSdcard()) {
                imageUri = Uri.fromFile(fileUri);
                //通过FileProvider创建一个content类型的Uri
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imageUri = FileProvider.getUriForFile(mActivity, "rongxinlaw.Lcoce.customer.FileProvider", fileUri);
                }
                PhotoUtils.takePicture(mActivity, imageUri, CODE_CAMERA_REQUEST);
            } else {
                ToastUtils.showShort(mActivity, "设备没有SD卡！");

            }
        } else {
            // True only after the user has refused CAMERA before; the toast adds a notice, but the
            // request below runs either way.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA)) {
                ToastUtils.showShort(mActivity, "您已经拒绝过一次");
            }

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    CAMERA_PERMISSIONS_REQUEST_CODE);
        }
    }
}
