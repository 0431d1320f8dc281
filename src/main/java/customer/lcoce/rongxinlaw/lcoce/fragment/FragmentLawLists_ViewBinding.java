/*
 * Binds FragmentLawLists' list and empty-state views by id on creation and clears them on unbind.
 * A target that is missing either view fails the binding.
 */
package customer.lcoce.rongxinlaw.lcoce.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.view.XListView;

public class FragmentLawLists_ViewBinding implements Unbinder {
  private FragmentLawLists target;

  @UiThread
  public FragmentLawLists_ViewBinding(FragmentLawLists target, View source) {
    this.target = target;

    // Both views are required: a missing id or a wrong view type throws instead of leaving the
    // field null.
    target.listview1 = Utils.findRequiredViewAsType(source, R.id.listview1, "field 'listview1'", XListView.class);
    target.rl_nodata = Utils.findRequiredViewAsType(source, R.id.nodata, "field 'rl_nodata'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentLawLists target = this.target;
    // The target is nulled first, so a second unbind call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listview1 = null;
    target.rl_nodata = null;
  }
}
