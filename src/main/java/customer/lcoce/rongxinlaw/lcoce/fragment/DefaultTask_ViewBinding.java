/*
 * Binds DefaultTask's list, refresh layout, empty-page text and empty-page container to views by
 * id, and nulls them again on unbind; a second unbind throws.
 */
package customer.lcoce.rongxinlaw.lcoce.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.view.PullToRefreshLayout;
import customer.lcoce.rongxinlaw.lcoce.view.PullableExpandableListView;

public class DefaultTask_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null value is how a repeated unbind is detected.
   */
  private DefaultTask target;

  @UiThread
  public DefaultTask_ViewBinding(DefaultTask target, View source) {
    this.target = target;

    // A missing id or a view of another type throws here, so fragment_case_default_task, which
    // DefaultTask binds against, must contain all four ids.
    target.elvContent = Utils.findRequiredViewAsType(source, R.id.elvContent, "field 'elvContent'", PullableExpandableListView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", PullToRefreshLayout.class);
    target.noDataTxt = Utils.findRequiredViewAsType(source, R.id.noDataTxt, "field 'noDataTxt'", TextView.class);
    target.noDataPage = Utils.findRequiredViewAsType(source, R.id.noDataPage, "field 'noDataPage'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DefaultTask target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these lets the null checks in DefaultTask's network callbacks see that the views are
    // gone.
    target.elvContent = null;
    target.refreshLayout = null;
    target.noDataTxt = null;
    target.noDataPage = null;
  }
}
