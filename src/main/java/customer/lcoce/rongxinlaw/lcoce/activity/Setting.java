/*
 * Shows the settings menu and sends each row to another screen: password change, message settings,
 * feedback and about. It also shows the size of the image cache folder, recalculated on every
 * resume and after a successful clear. Logout clears the session held in App, signs out of
 * JMessage, marks is_login false in preferences and drops the cached profile.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.im.android.api.JMessageClient;

import customer.lcoce.rongxinlaw.lcoce.App;
import customer.lcoce.rongxinlaw.lcoce.MConfig;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.utils.FileOperationUtil;
import customer.lcoce.rongxinlaw.lcoce.utils.SheardPreferenceUtil;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;

import java.io.File;

public class Setting extends BaseActivity {

    @BindView(R.id.head_view_left_img)
    ImageView headViewLeftImg;
    @BindView(R.id.head_view_title_text)
    TextView headViewTitleText;
    @BindView(R.id.updatePass)
    RelativeLayout updatePass;
    @BindView(R.id.newmessage)
    RelativeLayout newmessage;
    @BindView(R.id.clearCache)
    RelativeLayout clearCache;
    @BindView(R.id.aboutUs)
    RelativeLayout aboutUs;
    @BindView(R.id.logout)
    TextView logout;
    @BindView(R.id.yiian)
    RelativeLayout yiian;
    @BindView(R.id.cacheSize)
    TextView cacheSize;

    /**
     * Set to this in onCreate and used as the Context when starting other screens.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_setting);
        // Binding has to follow setContentView because the annotated fields are looked up in the
        // inflated layout. initView then relies on those bound views.
        ButterKnife.bind(this);
        initView();
    }
    private void initView() {
        headViewLeftImg.setImageResource(R.drawable.back3x);
        headViewLeftImg.setVisibility(View.VISIBLE);
        headViewTitleText.setText("设置");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The size is recalculated each time the screen comes back to the foreground, so it
        // reflects files written by other screens in the meantime.
        long folderSize = FileOperationUtil.getFolderSize(new File(MConfig.IMAGE_CACHE_PATH));
        cacheSize.setText(FileOperationUtil.getFormatSize(folderSize));
    }

    @OnClick({R.id.updatePass, R.id.newmessage, R.id.clearCache, R.id.aboutUs, R.id.logout,R.id.head_view_left_img,R.id.yiian})
    public void onViewClicked(View view){
        switch (view.getId()){
            case R.id.head_view_left_img:
                Setting.this.finish();
                break;
            case R.id.updatePass:
                Intent intent= new Intent(mContext, ChangePasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.newmessage:
                Utils.toAct(mContext, NewMessageActivity.class, null);
                break;
            case R.id.clearCache:
                // The shown size is refreshed only when the delete reports success. Otherwise the
                // old figure stays until the next onResume.
                boolean b = FileOperationUtil.deleteFolderFile(MConfig.IMAGE_CACHE_PATH);
                if(b ==true){
                    long folderSize = FileOperationUtil.getFolderSize(new File(MConfig.IMAGE_CACHE_PATH));
                    cacheSize.setText(FileOperationUtil.getFormatSize(folderSize));
                }
                break;
            case R.id.yiian:

                Utils.toAct(mContext, Feedback.class, null);
                break;
            case R.id.aboutUs:
                Utils.toAct(mContext, AboutLvZheActivity.class, null);
                break;
            case R.id.logout:
                //点击后退出，取消登录
                App.LOGIN_STATE = App.LoginState.LOGOUT;
                App.TOKEN = "";
                App.USERID = "";
                JMessageClient.logout();
                // The flag is stored as the string "false", not as a boolean.
                Utils.savePreference(mContext,"is_login","false");
                SheardPreferenceUtil.clearCachePersonInfo(this);
                this.finish();
                break;
        }


    }
}
