/*
 * Cycles the adapter's items through two reused child views. setAdapter builds both views and
 * fills the first. start() schedules rollOnce on the view's own queue, and each roll fills the
 * hidden view with the next item, slides the pair up by the view's height, swaps the two
 * references and schedules itself again. stop() clears the flag and drops the pending roll.
 */
package customer.lcoce.rongxinlaw.lcoce.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import customer.lcoce.rongxinlaw.lcoce.adapter.JDViewAdapter;

/**
 * Rolling notices: shows the adapter's items one at a time; after start() every few seconds the
 * shown item slides up and out while the next one slides in from below, looping to the first.
 */
public class JDAdverView extends FrameLayout {
    private static final long INTERVAL = 3000;
    private static final long SLIDE = 500;

    private JDViewAdapter adapter;
    private View current;
    private View next;
    private int index;
    private boolean started;
    private final Runnable roll = new Runnable() {
        @Override
        public void run() {
            rollOnce();
        }
    };

    public JDAdverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(JDViewAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        index = 0;
        // With no items no child is added, and rollOnce then returns at once because the count is
        // below two.
        if (adapter.getCount() == 0) {
            return;
        }
        current = adapter.getView(this);
        next = adapter.getView(this);
        addView(current);
        addView(next);
        adapter.setItem(current, adapter.getItem(0));
        next.setVisibility(INVISIBLE);
    }

    public void start() {
        started = true;
        // Dropping any pending roll first keeps repeated start() calls from running two loops at
        // once.
        removeCallbacks(roll);
        postDelayed(roll, INTERVAL);
    }

    public void stop() {
        started = false;
        removeCallbacks(roll);
    }

    public boolean isStarted() {
        return started;
    }

    private void rollOnce() {
        if (!started || adapter == null || adapter.getCount() < 2) {
            return;
        }
        int height = getHeight();
        // Wraps to the first item: with 3 items the index goes 0, 1, 2, 0.
        index = (index + 1) % adapter.getCount();
        adapter.setItem(next, adapter.getItem(index));
        // The incoming view starts one full height below and slides to 0, while the shown one
        // slides to minus the height.
        next.setTranslationY(height);
        next.setVisibility(VISIBLE);
        current.animate().translationY(-height).setDuration(SLIDE);
        next.animate().translationY(0).setDuration(SLIDE);
        // After the swap, current names the view now shown, so the next roll reuses the one that
        // slid out.
        View shown = next;
        next = current;
        current = shown;
        postDelayed(roll, INTERVAL);
    }
}
