package customer.lcoce.rongxinlaw.lcoce.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar from 0 to 100. ProgressBar.setProgress may be called from a worker
 * thread: the redraw is posted to the UI thread.
 */
public class HorizonalProgressBar extends ProgressBar {

    public HorizonalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
