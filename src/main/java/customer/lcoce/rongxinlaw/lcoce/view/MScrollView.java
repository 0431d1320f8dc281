/*
 * Passes each scroll offset change of a ScrollView, as the new and old left and top, to one
 * optional listener after the normal handling.
 */
package customer.lcoce.rongxinlaw.lcoce.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A ScrollView that reports each scroll change to its MOnScrollChangeListener. */
public class MScrollView extends ScrollView {

    public interface MOnScrollChangeListener {
        void onScrollChange(int l, int t, int oldl, int oldt);
    }

    private MOnScrollChangeListener mOnScrollChangeListener;

    public MScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier listener; null stops the reports.
     */
    public void setmOnScrollChangeListener(MOnScrollChangeListener listener) {
        mOnScrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base call runs first, so the listener sees the view after its own scroll handling.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangeListener != null) {
            mOnScrollChangeListener.onScrollChange(l, t, oldl, oldt);
        }
    }
}
