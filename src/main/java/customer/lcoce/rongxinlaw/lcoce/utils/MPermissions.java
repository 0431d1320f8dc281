/*
 * Checks a set of runtime permissions and asks only for those still missing. reqPermissions either
 * calls onSuccess at once or records STATUS_REQUESTING and starts the system request; the host
 * must then pass its onRequestPermissionsResult to this object, which calls onSuccess or onFail
 * once for each answer and updates reqStatus.
 */
package customer.lcoce.rongxinlaw.lcoce.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions for an Activity or a Fragment. Permissions already granted call
 * onSuccess at once; otherwise the host forwards its onRequestPermissionsResult here.
 */
public class MPermissions {
    /** getReqStatus: every permission granted. */
    public static final int STATUS_GRANTED = 0;
    /** getReqStatus: a request waits for the user. */
    public static final int STATUS_REQUESTING = 1;
    /** getReqStatus: nothing asked yet, or a permission refused. */
    public static final int STATUS_DENIED = -1;

    private final Activity activity;
    private final Fragment fragment;
    private final ICalllback callback;
    private int reqStatus = STATUS_DENIED;

    private MPermissions(Activity activity, Fragment fragment, ICalllback callback) {
        this.activity = activity;
        this.fragment = fragment;
        this.callback = callback;
    }

    public static MPermissions init(Activity activity, ICalllback callback) {
        return new MPermissions(activity, null, callback);
    }

    /** Requests go through the fragment, so its onRequestPermissionsResult gets the answer. */
    public static MPermissions init(Fragment fragment, ICalllback callback) {
        return new MPermissions(null, fragment, callback);
    }

    public MPermissions reqPermission(int requestCode, String permission) {
        return reqPermissions(requestCode, new String[]{permission});
    }

    public MPermissions reqPermissions(int requestCode, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // A fragment-based instance checks through the fragment's activity, so its fragment
            // has to be attached.
            if (ContextCompat.checkSelfPermission(activity != null ? activity : fragment.getActivity(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Everything already granted, including an empty permission array: no dialog is shown and
        // onRequestPermissionsResult is never reached.
        if (missing.isEmpty()) {
            reqStatus = STATUS_GRANTED;
            callback.onSuccess();
            return this;
        }
        reqStatus = STATUS_REQUESTING;
        // Only the missing permissions are asked for, so the result arrays cover just these.
        String[] ask = missing.toArray(new String[0]);
        if (fragment != null) {
            fragment.requestPermissions(ask, requestCode);
        } else {
            // ActivityCompat sends the answer to the activity's onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, ask, requestCode);
        }
        return this;
    }

    /**
     * requestCode and permissions are not compared, so a host that forwards answers for several
     * instances has to route them itself.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array counts as refused; otherwise a single refusal denies all, e.g.
        // results {granted, denied} lead to onFail.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        reqStatus = granted ? STATUS_GRANTED : STATUS_DENIED;
        if (granted) {
            callback.onSuccess();
        } else {
            callback.onFail();
        }
    }

    public int getReqStatus() {
        return reqStatus;
    }

    public interface ICalllback {
        void onSuccess();

        void onFail();
    }
}
