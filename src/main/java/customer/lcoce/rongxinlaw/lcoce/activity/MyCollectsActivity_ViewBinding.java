/*
 * Connects MyCollectsActivity's fields to views in its layout and routes taps on two of them to
 * onViewClicked. The constructor looks up each view by id, casts it and assigns it to the
 * activity's fields, which therefore cannot be private. unbind reverses this by clearing those
 * fields and listeners, and it may run only once.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import customer.lcoce.rongxinlaw.lcoce.R;

public class MyCollectsActivity_ViewBinding implements Unbinder {
    private MyCollectsActivity target;

    /**
     * These are kept only so unbind can remove the click listeners it set.
     */
    private View rlImgView;
    private View rlHeadImgView;

    @UiThread
    public MyCollectsActivity_ViewBinding(MyCollectsActivity target) {
        // Uses the window's decor view as the root, so every id below must be found somewhere in
        // the activity's content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyCollectsActivity_ViewBinding(final MyCollectsActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing. The description string is used only in
        // that error message.
        view = Utils.findRequiredView(source, R.id.rl_img, "field 'rlImg' and method 'onViewClicked'");
        target.rlImg = Utils.castView(view, R.id.rl_img, "field 'rlImg'", RelativeLayout.class);
        rlImgView = view;
        // Butter Knife's debouncing listener drops a second tap that arrives before the first
        // one's frame has posted, which stops double actions from quick taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // Both views call the same method with the view that was tapped, so onViewClicked
                // has to tell the back area and the header image apart by that view.
                target.onViewClicked(clickedView);
            }
        });
        target.textCenter = Utils.findRequiredViewAsType(source, R.id.text_center, "field 'textCenter'", TextView.class);
        target.headImg = Utils.findRequiredViewAsType(source, R.id.head_img, "field 'headImg'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.rl_head_img, "field 'rlHeadImg' and method 'onViewClicked'");
        target.rlHeadImg = Utils.castView(view, R.id.rl_head_img, "field 'rlHeadImg'", RelativeLayout.class);
        rlHeadImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.collectListview1 = Utils.findRequiredViewAsType(source, R.id.collect_listview1, "field 'collectListview1'", SwipeMenuRecyclerView.class);
        target.refLayout = Utils.findRequiredViewAsType(source, R.id.refLayout, "field 'refLayout'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyCollectsActivity target = this.target;
        // Clearing target first makes any second unbind throw instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlImg = null;
        target.textCenter = null;
        target.headImg = null;
        target.rlHeadImg = null;
        target.collectListview1 = null;
        target.refLayout = null;

        // Each listener holds the final target, so it is detached here so the views no longer keep
        // the activity reachable.
        rlImgView.setOnClickListener(null);
        rlImgView = null;
        rlHeadImgView.setOnClickListener(null);
        rlHeadImgView = null;
    }
}
