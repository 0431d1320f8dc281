package customer.lcoce.rongxinlaw.lcoce.utils;

import android.app.Activity;
import android.view.View;

/**
 * Status bar styling.
 */
public class StatusBarUtil {
    /** Dark status bar icons, for a light status bar background. */
    public static void StatusBarLightMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
