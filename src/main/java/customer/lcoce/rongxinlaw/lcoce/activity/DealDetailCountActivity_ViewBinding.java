/*
 * Binds a DealDetailCountActivity to the views of its layout: eleven fields are looked up by id
 * under a root view and cast to their declared types, and the two title icons get click listeners
 * that call the activity's onViewClicked. The constructor has to run on the UI thread before the
 * activity uses any of these fields, and unbind clears all of them plus both listeners, after
 * which the binding cannot be used again.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import customer.lcoce.rongxinlaw.lcoce.R;

public class DealDetailCountActivity_ViewBinding implements Unbinder {
  private DealDetailCountActivity target;

  /**
   * The two clickable views are held here as well as on the activity, because unbind nulls the
   * activity's fields before it removes the listeners.
   */
  private View titleLeftView;
  private View titleRightView;

  @UiThread
  public DealDetailCountActivity_ViewBinding(DealDetailCountActivity target) {
    // Defaults the root to the activity's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DealDetailCountActivity_ViewBinding(final DealDetailCountActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.titleLeft, "field 'titleLeft' and method 'onViewClicked'");
    // castView throws, naming the field, if the view found for titleLeft is not an ImageView.
    target.titleLeft = Utils.castView(view, R.id.titleLeft, "field 'titleLeft'", ImageView.class);
    titleLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.titleCenter = Utils.findRequiredViewAsType(source, R.id.titleCenter, "field 'titleCenter'", TextView.class);
    // titleRight is bound the same way as titleLeft and calls the same onViewClicked, so the
    // activity tells the two apart by the clicked view.
    view = Utils.findRequiredView(source, R.id.titleRight, "field 'titleRight' and method 'onViewClicked'");
    target.titleRight = Utils.castView(view, R.id.titleRight, "field 'titleRight'", ImageView.class);
    titleRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.titleLayout, "field 'titleLayout'", ConstraintLayout.class);
    target.noDataImg = Utils.findRequiredViewAsType(source, R.id.noDataImg, "field 'noDataImg'", ImageView.class);
    target.noDataTxt = Utils.findRequiredViewAsType(source, R.id.noDataTxt, "field 'noDataTxt'", TextView.class);
    target.noDataPage = Utils.findRequiredViewAsType(source, R.id.noDataPage, "field 'noDataPage'", RelativeLayout.class);
    target.rvDealDetail = Utils.findRequiredViewAsType(source, R.id.rvDealDetail, "field 'rvDealDetail'", RecyclerView.class);
    target.srlLayout = Utils.findRequiredViewAsType(source, R.id.srlLayout, "field 'srlLayout'", SmartRefreshLayout.class);
    target.contentContainer = Utils.findRequiredViewAsType(source, R.id.contentContainer, "field 'contentContainer'", FrameLayout.class);
    target.nodatas = Utils.findRequiredViewAsType(source, R.id.nodatas, "field 'nodatas'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DealDetailCountActivity target = this.target;
    // Fails fast on a repeated call instead of nulling the fields again and calling
    // setOnClickListener on views already dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleLeft = null;
    target.titleCenter = null;
    target.titleRight = null;
    target.titleLayout = null;
    target.noDataImg = null;
    target.noDataTxt = null;
    target.noDataPage = null;
    target.rvDealDetail = null;
    target.srlLayout = null;
    target.contentContainer = null;
    target.nodatas = null;

    // Detaching removes the anonymous listeners, which capture the activity, from the views.
    titleLeftView.setOnClickListener(null);
    titleLeftView = null;
    titleRightView.setOnClickListener(null);
    titleRightView = null;
  }
}
