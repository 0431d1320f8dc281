package customer.lcoce.rongxinlaw.lcoce.utils;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

/**
 * One-shot permission request for callers whose host does not forward the result: a permission
 * already granted calls onSuccess at once; otherwise a view-less fragment added to the activity
 * asks and receives the answer itself, then removes itself.
 */
public class MPermissionss {

    /** fragment is not used: the answer always goes to the added request fragment. */
    public static void requestPermissions(Fragment fragment, Activity activity, int requestCode, String permission,
                                          ICalllback callback) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onSuccess();
            return;
        }
        RequestFragment request = new RequestFragment();
        request.requestCode = requestCode;
        request.permission = permission;
        request.callback = callback;
        FragmentManager manager = activity.getFragmentManager();
        manager.beginTransaction().add(request, "MPermissionss" + requestCode).commitAllowingStateLoss();
    }

    @SuppressWarnings("deprecation")
    public static class RequestFragment extends android.app.Fragment {
        int requestCode;
        String permission;
        ICalllback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // re-created by the system after the request's screen was gone: nothing to answer
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(new String[]{permission}, requestCode);
        }

        @Override
        public void onRequestPermissionsResult(int code, String[] permissions, int[] grantResults) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callback.onSuccess();
            } else {
                callback.onFail();
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    public interface ICalllback {
        void onSuccess();

        void onFail();
    }
}
