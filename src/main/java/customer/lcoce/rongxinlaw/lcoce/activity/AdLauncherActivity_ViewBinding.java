/*
 * Wires AdLauncherActivity's annotated fields to views found in a source view and hooks the skip
 * button to onViewClicked; unbind undoes all of it. The one-argument constructor uses the window's
 * decor view as the source. The skip view is kept so its listener can be removed later.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import customer.lcoce.rongxinlaw.lcoce.R;

public class AdLauncherActivity_ViewBinding implements Unbinder {
    private AdLauncherActivity target;

    private View skipView;

    @UiThread
    public AdLauncherActivity_ViewBinding(AdLauncherActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AdLauncherActivity_ViewBinding(final AdLauncherActivity target, View source) {
        this.target = target;

        target.countDownTxt = Utils.findRequiredViewAsType(source, R.id.countDownTxt, "field 'countDownTxt'", TextView.class);
        // Required lookups fail with the quoted field description when the id is missing from the
        // layout.
        View view = Utils.findRequiredView(source, R.id.skip, "field 'skip' and method 'onViewClicked'");
        target.skip = Utils.castView(view, R.id.skip, "field 'skip'", LinearLayout.class);
        skipView = view;
        // The debounced listener drops rapid repeat clicks before forwarding to the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked();
            }
        });
        target.adImg = Utils.findRequiredViewAsType(source, R.id.adImg, "field 'adImg'", ImageView.class);
        target.statusBar = Utils.findRequiredView(source, R.id.statusBar, "field 'statusBar'");
    }

    @Override
    @CallSuper
    public void unbind() {
        AdLauncherActivity target = this.target;
        // A second unbind call is rejected, since the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.countDownTxt = null;
        target.skip = null;
        target.adImg = null;
        target.statusBar = null;

        skipView.setOnClickListener(null);
        skipView = null;
    }
}
