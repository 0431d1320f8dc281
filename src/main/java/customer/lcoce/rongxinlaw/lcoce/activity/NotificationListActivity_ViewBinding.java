/*
 * Connects NotificationListActivity's fields to views in its layout by id and sends clicks on the
 * back image to onViewClicked. The constructor looks the views up once; unbind clears every bound
 * field and detaches the click listener, and may run only once per binding.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.view.XListView;

public class NotificationListActivity_ViewBinding implements Unbinder {
  private NotificationListActivity target;

  /**
   * Kept only so unbind can remove the click listener set on it.
   */
  private View headViewLeftImgView;

  @UiThread
  public NotificationListActivity_ViewBinding(NotificationListActivity target) {
    // Uses the window's decor view as the lookup root, so the content view must already be set, as
    // onCreate does before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NotificationListActivity_ViewBinding(final NotificationListActivity target, View source) {
    this.target = target;

    View view;
    // If the id is missing, the lookup fails with an error naming the field from this description
    // string.
    view = Utils.findRequiredView(source, R.id.head_view_left_img, "field 'headViewLeftImg' and method 'onViewClicked'");
    target.headViewLeftImg = Utils.castView(view, R.id.head_view_left_img, "field 'headViewLeftImg'", ImageView.class);
    headViewLeftImgView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession before forwarding to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.headViewTitleText = Utils.findRequiredViewAsType(source, R.id.head_view_title_text, "field 'headViewTitleText'", TextView.class);
    target.headViewRoot = Utils.findRequiredViewAsType(source, R.id.head_view_root, "field 'headViewRoot'", LinearLayout.class);
    target.titleShadow = Utils.findRequiredView(source, R.id.titleShadow, "field 'titleShadow'");
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", XListView.class);
    target.activityNotifications = Utils.findRequiredViewAsType(source, R.id.activity_notifications, "field 'activityNotifications'", RelativeLayout.class);
    target.noDataPage = Utils.findRequiredView(source, R.id.noDataPage, "field 'noDataPage'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationListActivity target = this.target;
    // A second call throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headViewLeftImg = null;
    target.headViewTitleText = null;
    target.headViewRoot = null;
    target.titleShadow = null;
    target.listView = null;
    target.activityNotifications = null;
    target.noDataPage = null;

    headViewLeftImgView.setOnClickListener(null);
    headViewLeftImgView = null;
  }
}
