/*
 * Binds the six view fields of a CaseProgress to views found by id under a source view, and clears
 * the same fields again on unbind. The constructor looks up each id and casts it to the field's
 * type, and unbind nulls exactly those fields, so a field added to or removed from one list must
 * be handled in the other too.
 */
package customer.lcoce.rongxinlaw.lcoce.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.view.PullToRefreshLayout;
import customer.lcoce.rongxinlaw.lcoce.view.PullableExpandableListView;

public class CaseProgress_ViewBinding implements Unbinder {
  /**
   * Held only until unbind runs; a null here is how a second unbind call is detected and rejected.
   */
  private CaseProgress target;

  @UiThread
  public CaseProgress_ViewBinding(CaseProgress target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or the view has another type, so the
    // bound layout must contain all six ids.
    target.elvContent = Utils.findRequiredViewAsType(source, R.id.elvContent, "field 'elvContent'", PullableExpandableListView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", PullToRefreshLayout.class);
    target.noDataPage = Utils.findRequiredViewAsType(source, R.id.noDataPage, "field 'noDataPage'", RelativeLayout.class);
    target.loadingPage = Utils.findRequiredViewAsType(source, R.id.loadingPage, "field 'loadingPage'", LinearLayout.class);
    target.noDataImg = Utils.findRequiredViewAsType(source, R.id.noDataImg, "field 'noDataImg'", ImageView.class);
    target.noDataTxt = Utils.findRequiredViewAsType(source, R.id.noDataTxt, "field 'noDataTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CaseProgress target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.elvContent = null;
    target.refreshLayout = null;
    target.noDataPage = null;
    target.loadingPage = null;
    target.noDataImg = null;
    target.noDataTxt = null;
  }
}
