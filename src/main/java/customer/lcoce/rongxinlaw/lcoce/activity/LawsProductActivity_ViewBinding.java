/*
 * Binds the product-detail activity's views to its fields and sends clicks on the back image, the
 * order-notice row and the buy button to the activity's one onViewClicked handler. The
 * two-argument constructor does every lookup against a given root view, and the one-argument form
 * passes the window's decor view as that root. unbind undoes the work: it nulls each bound field
 * and detaches the three click listeners. It may run only once.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.utils.NoScrollViewPager;

public class LawsProductActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to detect a second call.
   */
  private LawsProductActivity target;

  /**
   * Kept only so unbind can remove the click listener; the next two fields serve the same purpose
   * for the other clickable views.
   */
  private View view2131231049;

  private View view2131231324;

  private View view2131230792;

  @UiThread
  public LawsProductActivity_ViewBinding(LawsProductActivity target) {
    // The decor view roots the whole window, so every id below is searched across the activity's
    // full content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LawsProductActivity_ViewBinding(final LawsProductActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.head_view_left_img, "field 'headViewLeftImg' and method 'onViewClicked'");
    target.headViewLeftImg = Utils.castView(view, R.id.head_view_left_img, "field 'headViewLeftImg'", ImageView.class);
    view2131231049 = view;
    // DebouncingOnClickListener ignores clicks that come in quick succession and forwards only the
    // first to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three clickable views share this handler, which must tell them apart by the view
        // passed in.
        target.onViewClicked(p0);
      }
    });
    target.headViewTitleText = Utils.findRequiredViewAsType(source, R.id.head_view_title_text, "field 'headViewTitleText'", TextView.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", NoScrollViewPager.class);
    target.pageIndicator = Utils.findRequiredViewAsType(source, R.id.pageIndicator, "field 'pageIndicator'", LinearLayout.class);
    target.serviceCostTime = Utils.findRequiredViewAsType(source, R.id.serviceCostTimes, "field 'serviceCostTime'", WebView.class);
    target.priceNow = Utils.findRequiredViewAsType(source, R.id.priceNow, "field 'priceNow'", TextView.class);
    target.priceBefore = Utils.findRequiredViewAsType(source, R.id.priceBefore, "field 'priceBefore'", TextView.class);
    view = Utils.findRequiredView(source, R.id.orderToKnow, "field 'orderToKnow' and method 'onViewClicked'");
    target.orderToKnow = Utils.castView(view, R.id.orderToKnow, "field 'orderToKnow'", LinearLayout.class);
    view2131231324 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buyNow, "field 'buyNow' and method 'onViewClicked'");
    target.buyNow = Utils.castView(view, R.id.buyNow, "field 'buyNow'", TextView.class);
    view2131230792 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound as a plain View, so no cast or type check is made.
    target.v_line = Utils.findRequiredView(source, R.id.v_line, "field 'v_line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LawsProductActivity target = this.target;
    // A second unbind throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped first so this binding no longer holds the activity, even though the local copy is
    // still used below.
    this.target = null;

    target.headViewLeftImg = null;
    target.headViewTitleText = null;
    target.banner = null;
    target.pageIndicator = null;
    target.serviceCostTime = null;
    target.priceNow = null;
    target.priceBefore = null;
    target.orderToKnow = null;
    target.buyNow = null;
    target.v_line = null;

    // Removing each listener releases the anonymous class that captures target, so the views stop
    // referencing the activity.
    view2131231049.setOnClickListener(null);
    view2131231049 = null;
    view2131231324.setOnClickListener(null);
    view2131231324 = null;
    view2131230792.setOnClickListener(null);
    view2131230792 = null;
  }
}
