/*
 * Connects FragmentTests to its layout. The constructor looks up each required view by id, stores
 * it in the matching target field, and wires the six rows r1..r6 to target.onViewClicked. unbind
 * reverses this by nulling every field and removing the row listeners, and it may run only once
 * per binder.
 */
package customer.lcoce.rongxinlaw.lcoce.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.utils.NoScrollViewPager;

public class FragmentTests_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind; a second unbind call sees null and throws.
   */
  private FragmentTests target;

  /**
   * view2131231390 through view2131231395 keep the rows r1..r6 in order, so unbind can detach
   * their listeners even after the target's own fields are nulled.
   */
  private View view2131231390;

  private View view2131231391;

  private View view2131231392;

  private View view2131231393;

  private View view2131231394;

  private View view2131231395;

  @UiThread
  public FragmentTests_ViewBinding(final FragmentTests target, View source) {
    this.target = target;

    // Reused for each row: it is found once as a plain View, cast into the target field, kept in
    // its view field, and given the click listener.
    View view;
    // findRequiredViewAsType fails with an exception that includes the description string if the
    // id is absent or the view has another type.
    target.t1 = Utils.findRequiredViewAsType(source, R.id.t1, "field 't1'", TextView.class);
    view = Utils.findRequiredView(source, R.id.r1, "field 'r1' and method 'onViewClicked'");
    target.r1 = Utils.castView(view, R.id.r1, "field 'r1'", RelativeLayout.class);
    view2131231390 = view;
    // The debouncing listener drops repeated taps that arrive in quick succession, then forwards
    // the tapped view to onViewClicked, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.t2 = Utils.findRequiredViewAsType(source, R.id.t2, "field 't2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.r2, "field 'r2' and method 'onViewClicked'");
    target.r2 = Utils.castView(view, R.id.r2, "field 'r2'", RelativeLayout.class);
    view2131231391 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.t3 = Utils.findRequiredViewAsType(source, R.id.t3, "field 't3'", TextView.class);
    view = Utils.findRequiredView(source, R.id.r3, "field 'r3' and method 'onViewClicked'");
    target.r3 = Utils.castView(view, R.id.r3, "field 'r3'", RelativeLayout.class);
    view2131231392 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.t4 = Utils.findRequiredViewAsType(source, R.id.t4, "field 't4'", TextView.class);
    view = Utils.findRequiredView(source, R.id.r4, "field 'r4' and method 'onViewClicked'");
    target.r4 = Utils.castView(view, R.id.r4, "field 'r4'", RelativeLayout.class);
    view2131231393 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.t5 = Utils.findRequiredViewAsType(source, R.id.t5, "field 't5'", TextView.class);
    view = Utils.findRequiredView(source, R.id.r5, "field 'r5' and method 'onViewClicked'");
    target.r5 = Utils.castView(view, R.id.r5, "field 'r5'", RelativeLayout.class);
    view2131231394 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.t6 = Utils.findRequiredViewAsType(source, R.id.t6, "field 't6'", TextView.class);
    view = Utils.findRequiredView(source, R.id.r6, "field 'r6' and method 'onViewClicked'");
    target.r6 = Utils.castView(view, R.id.r6, "field 'r6'", RelativeLayout.class);
    view2131231395 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The pager and underline views get no listeners, so they need no view fields here.
    target.vps = Utils.findRequiredViewAsType(source, R.id.vps, "field 'vps'", NoScrollViewPager.class);
    target.lin1 = Utils.findRequiredView(source, R.id.lin1, "field 'lin1'");
    target.lin2 = Utils.findRequiredView(source, R.id.lin2, "field 'lin2'");
    target.lin3 = Utils.findRequiredView(source, R.id.lin3, "field 'lin3'");
    target.lin4 = Utils.findRequiredView(source, R.id.lin4, "field 'lin4'");
    target.lin5 = Utils.findRequiredView(source, R.id.lin5, "field 'lin5'");
    target.lin6 = Utils.findRequiredView(source, R.id.lin6, "field 'lin6'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is cleared before the fields, so a repeated call fails at once instead of running the
    // cleanup twice.
    FragmentTests target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.t1 = null;
    target.r1 = null;
    target.t2 = null;
    target.r2 = null;
    target.t3 = null;
    target.r3 = null;
    target.t4 = null;
    target.r4 = null;
    target.t5 = null;
    target.r5 = null;
    target.t6 = null;
    target.r6 = null;
    target.vps = null;
    target.lin1 = null;
    target.lin2 = null;
    target.lin3 = null;
    target.lin4 = null;
    target.lin5 = null;
    target.lin6 = null;

    // Removing the listeners drops their references to the fragment, which each anonymous listener
    // captured as the final target.
    view2131231390.setOnClickListener(null);
    view2131231390 = null;
    view2131231391.setOnClickListener(null);
    view2131231391 = null;
    view2131231392.setOnClickListener(null);
    view2131231392 = null;
    view2131231393.setOnClickListener(null);
    view2131231393 = null;
    view2131231394.setOnClickListener(null);
    view2131231394 = null;
    view2131231395.setOnClickListener(null);
    view2131231395 = null;
  }
}
