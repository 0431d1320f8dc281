/*
 * Binds a ConsultCenter's view fields by id and wires two of them, the network and phone consult
 * views, to the target's single onViewClicked handler. The constructor also keeps those two views
 * in fields of its own, so that unbind can detach their click listeners after nulling the target's
 * fields. Unbind may run only once; a second call throws.
 */
package customer.lcoce.rongxinlaw.lcoce.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.utils.NoScrollViewPager;

public class ConsultCenter_ViewBinding implements Unbinder {
  private ConsultCenter target;

  /**
   * Kept only so unbind can remove the click listener from the consultByNet view.
   */
  private View view2131230863;

  private View view2131230865;

  @UiThread
  public ConsultCenter_ViewBinding(final ConsultCenter target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the typed field and the listener below, so the view is found by id
    // once and then cast.
    view = Utils.findRequiredView(source, R.id.consultByNet, "field 'consultByNet' and method 'onViewClicked'");
    target.consultByNet = Utils.castView(view, R.id.consultByNet, "field 'consultByNet'", TextView.class);
    view2131230863 = view;
    // Both listeners call the same onViewClicked, which has to tell the two views apart by the
    // view it receives; the debouncing base class drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.consultByPhone, "field 'consultByPhone' and method 'onViewClicked'");
    target.consultByPhone = Utils.castView(view, R.id.consultByPhone, "field 'consultByPhone'", TextView.class);
    view2131230865 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // indicator is bound as a plain View, with no cast.
    target.indicator = Utils.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", LinearLayout.class);
    target.vpContent = Utils.findRequiredViewAsType(source, R.id.vpContent, "field 'vpContent'", NoScrollViewPager.class);
    target.consultByNetLL = Utils.findRequiredViewAsType(source, R.id.consultByNetLL, "field 'consultByNetLL'", LinearLayout.class);
    target.statusBar = Utils.findRequiredViewAsType(source, R.id.statusBar, "field 'statusBar'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConsultCenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.consultByNet = null;
    target.consultByPhone = null;
    target.indicator = null;
    target.titleBar = null;
    target.vpContent = null;
    target.consultByNetLL = null;
    target.statusBar = null;

    // Removing the listeners stops the views from holding the target through the anonymous
    // listener classes.
    view2131230863.setOnClickListener(null);
    view2131230863 = null;
    view2131230865.setOnClickListener(null);
    view2131230865 = null;
  }
}
