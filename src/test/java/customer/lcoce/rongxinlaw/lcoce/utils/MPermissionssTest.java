package customer.lcoce.rongxinlaw.lcoce.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The order lists' "call the lawyer" asks for the phone permission without the host's help. */
@RunWith(RobolectricTestRunner.class)
public class MPermissionssTest {
    private final List<String> got = new ArrayList<>();

    private MPermissionss.ICalllback record() {
        return new MPermissionss.ICalllback() {
            @Override
            public void onSuccess() {
                got.add("success");
            }

            @Override
            public void onFail() {
                got.add("fail");
            }
        };
    }

    private void answer(Activity activity, int result) {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Intent data = new Intent();
        data.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.READ_PHONE_STATE});
        data.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result});
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void answerReachesTheCallerThoughTheActivityForwardsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MPermissionss.requestPermissions(null, activity, 0, Manifest.permission.READ_PHONE_STATE, record());
        answer(activity, PackageManager.PERMISSION_DENIED);
        MPermissionss.requestPermissions(null, activity, 0, Manifest.permission.READ_PHONE_STATE, record());
        answer(activity, PackageManager.PERMISSION_GRANTED);
        assertEquals("[fail, success]", got.toString());
    }

    @Test
    public void grantedPermissionSucceedsAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MPermissionss.requestPermissions(null, activity, 0, Manifest.permission.READ_PHONE_STATE, record());
        assertEquals("[success]", got.toString());
    }
}
