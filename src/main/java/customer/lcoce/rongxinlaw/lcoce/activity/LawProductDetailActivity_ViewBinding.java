/*
 * Wires the views of LawProductDetailActivity. The constructor looks up each view in the given
 * root and assigns it to the matching field of the activity. It also routes clicks on four of
 * those views to onViewClicked. unbind reverses this, clearing every field and detaching the click
 * listeners; it may run only once per binding.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.view.HorizonalProgressBar;

public class LawProductDetailActivity_ViewBinding implements Unbinder {
  private LawProductDetailActivity target;

  /**
   * Only the clickable views are kept, so unbind can remove their listeners; the other bound views
   * need no extra reference.
   */
  private View view2131231444;

  private View view2131231448;

  private View view2131231324;

  private View view2131230792;

  @UiThread
  public LawProductDetailActivity_ViewBinding(LawProductDetailActivity target) {
    // Uses the window's decor view as the root, so any view in the activity's content can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LawProductDetailActivity_ViewBinding(final LawProductDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, using this description in its message, when the id is absent from
    // the layout, so a layout mismatch surfaces at bind time rather than at first use.
    view = Utils.findRequiredView(source, R.id.rl_img, "field 'rlImg' and method 'onViewClicked'");
    target.rlImg = Utils.castView(view, R.id.rl_img, "field 'rlImg'", RelativeLayout.class);
    view2131231444 = view;
    // ButterKnife's debouncing listener drops further clicks on any such listener until the main
    // thread runs the reset it posts, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.textCenter = Utils.findRequiredViewAsType(source, R.id.text_center, "field 'textCenter'", TextView.class);
    target.wvDetail = Utils.findRequiredViewAsType(source, R.id.wv, "field 'wvDetail'", WebView.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", HorizonalProgressBar.class);
    target.rlPb = Utils.findRequiredViewAsType(source, R.id.rl_pb, "field 'rlPb'", RelativeLayout.class);
    target.noDataImg = Utils.findRequiredViewAsType(source, R.id.noDataImg, "field 'noDataImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_nodata, "field 'rlNodata' and method 'onViewClicked'");
    target.rlNodata = Utils.castView(view, R.id.rl_nodata, "field 'rlNodata'", RelativeLayout.class);
    view2131231448 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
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
    // v_line is a plain View field, so no cast step is needed.
    target.v_line = Utils.findRequiredView(source, R.id.v_line, "field 'v_line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LawProductDetailActivity target = this.target;
    // A second unbind throws; target is cleared first, so later calls see null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlImg = null;
    target.textCenter = null;
    target.wvDetail = null;
    target.pb = null;
    target.rlPb = null;
    target.noDataImg = null;
    target.rlNodata = null;
    target.priceNow = null;
    target.priceBefore = null;
    target.orderToKnow = null;
    target.buyNow = null;
    target.v_line = null;

    // Detaching the listeners stops these views from holding references back to the activity
    // through the anonymous click handlers.
    view2131231444.setOnClickListener(null);
    view2131231444 = null;
    view2131231448.setOnClickListener(null);
    view2131231448 = null;
    view2131231324.setOnClickListener(null);
    view2131231324 = null;
    view2131230792.setOnClickListener(null);
    view2131230792 = null;
  }
}
