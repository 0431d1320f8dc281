/*
 * Base for the app's screens. On creation it asks for the phone-state permission through
 * MPermissions. When the helper reports success on a device whose brand does not contain "oppo",
 * it makes the status bar translucent with light-mode icons and records the bar height for
 * subclasses. Permission results carrying the base request code are sent back to the same helper,
 * and the other lifecycle overrides only call super.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import customer.lcoce.rongxinlaw.lcoce.utils.MPermissions;
import customer.lcoce.rongxinlaw.lcoce.utils.StatusBarUtil;
import customer.lcoce.rongxinlaw.lcoce.utils.SystemUtil;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;

public class BaseActivity extends FragmentActivity {
    /**
     * Stays 0 until the success callback runs on a non-oppo device, so subclasses reading it
     * earlier, or on those devices, get 0.
     */
    private int statusBarHeight = 0;
    private static final String TAG = "BaseActivity";
    MPermissions initPermissions;
    /**
     * 1 << 12 is 4096; results with any other request code are left to subclasses.
     */
    private int BASE_PERMISSION_REQ_CODE = 1 << 12; //基类申请权限所用的REQCODE

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPermissions = MPermissions.init(this, new MPermissions.ICalllback() {
            @Override
            public void onSuccess() {
                // The brand is lower-cased first, so the check ignores case.
                if (!SystemUtil.getDeviceBrand().toLowerCase().contains("oppo")) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    StatusBarUtil.StatusBarLightMode(BaseActivity.this);
                    statusBarHeight = Utils.getStatusBarHeight(BaseActivity.this);
                }
            }

            @Override
            public void onFail() {
            }
        })
                .reqPermission(BASE_PERMISSION_REQ_CODE, Manifest.permission.READ_PHONE_STATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish is called after the default back handling.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("BaseActivity", "requestCode:" + requestCode);
        if (requestCode == BASE_PERMISSION_REQ_CODE) {
            // Only results for the base request are passed to the helper created in onCreate.
            initPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    public ViewGroup getContentView() {
        // Returns the window's content frame, the parent of the layout set with setContentView.
        return (ViewGroup) findViewById(android.R.id.content);
    }
}
