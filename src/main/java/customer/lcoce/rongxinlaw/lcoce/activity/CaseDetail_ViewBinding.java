/*
 * Connects CaseDetail's annotated fields and click handler to the views in its layout. The
 * constructor looks up each required view in the given root, casts it and stores it in the
 * matching field. It also routes clicks on the back arrow and on the unread area to onViewClicked.
 * unbind clears every field and both listeners, and it must be called only once.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import customer.lcoce.rongxinlaw.lcoce.R;

public class CaseDetail_ViewBinding implements Unbinder {
  private CaseDetail target;

  /**
   * Holds the back-arrow view so unbind can remove its click listener.
   */
  private View view2131231049;

  /**
   * Holds the unread-area view so unbind can remove its click listener.
   */
  private View view2131231708;

  /**
   * Uses the window's decor view as the root, so any view in the activity's layout can be found.
   */
  @UiThread
  public CaseDetail_ViewBinding(CaseDetail target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CaseDetail_ViewBinding(final CaseDetail target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.head_view_left_img, "field 'headViewLeftImg' and method 'onViewClicked'");
    target.headViewLeftImg = Utils.castView(view, R.id.head_view_left_img, "field 'headViewLeftImg'", ImageView.class);
    view2131231049 = view;
    // Clicks are passed through a DebouncingOnClickListener before they reach
    // target.onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.headViewTitleText = Utils.findRequiredViewAsType(source, R.id.head_view_title_text, "field 'headViewTitleText'", TextView.class);
    target.unreadCount = Utils.findRequiredViewAsType(source, R.id.unreadCount, "field 'unreadCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.upreadLayout, "field 'upreadLayout' and method 'onViewClicked'");
    target.upreadLayout = Utils.castView(view, R.id.upreadLayout, "field 'upreadLayout'", RelativeLayout.class);
    view2131231708 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.lawyersLayout = Utils.findRequiredViewAsType(source, R.id.lawyersLayout, "field 'lawyersLayout'", LinearLayout.class);
    target.lastUpdate = Utils.findRequiredViewAsType(source, R.id.lastUpdate, "field 'lastUpdate'", TextView.class);
    target.moreLawyers = Utils.findRequiredViewAsType(source, R.id.moreLawyers, "field 'moreLawyers'", ImageView.class);
    target.titleTab = Utils.findRequiredViewAsType(source, R.id.titleTab, "field 'titleTab'", TabLayout.class);
    target.vpContent = Utils.findRequiredViewAsType(source, R.id.vpContent, "field 'vpContent'", ViewPager.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  /**
   * Clearing target first makes a second call throw IllegalStateException instead of touching
   * released views again.
   */
  @Override
  @CallSuper
  public void unbind() {
    CaseDetail target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headViewLeftImg = null;
    target.headViewTitleText = null;
    target.unreadCount = null;
    target.upreadLayout = null;
    target.lawyersLayout = null;
    target.lastUpdate = null;
    target.moreLawyers = null;
    target.titleTab = null;
    target.vpContent = null;
    target.title = null;

    // The listeners are removed so that the stored views no longer hold the inner classes that
    // refer to the activity.
    view2131231049.setOnClickListener(null);
    view2131231049 = null;
    view2131231708.setOnClickListener(null);
    view2131231708 = null;
  }
}
