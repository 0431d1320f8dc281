/*
 * ButterKnife binding for JustSeeRepliedActivity. The constructor looks up titleLeft, titleCenter
 * and processContent in the given root view, which defaults to the window's decor view. It assigns
 * them to the activity's fields and routes titleLeft clicks to onViewClicked. unbind clears those
 * fields and the listener, and can succeed only once.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import customer.lcoce.rongxinlaw.lcoce.R;

public class JustSeeRepliedActivity_ViewBinding implements Unbinder {
  private JustSeeRepliedActivity target;

  /**
   * Kept separately so unbind can still detach the click listener after target.titleLeft has been
   * nulled.
   */
  private View titleLeftView;

  @UiThread
  public JustSeeRepliedActivity_ViewBinding(JustSeeRepliedActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JustSeeRepliedActivity_ViewBinding(final JustSeeRepliedActivity target, View source) {
    this.target = target;

    View view;
    // If the id is absent, ButterKnife throws, with a message that names both the field and the
    // click method bound to this view.
    view = Utils.findRequiredView(source, R.id.titleLeft, "field 'titleLeft' and method 'onViewClicked'");
    target.titleLeft = Utils.castView(view, R.id.titleLeft, "field 'titleLeft'", ImageView.class);
    titleLeftView = view;
    // A DebouncingOnClickListener suppresses rapid repeat clicks, so finish is not called twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.titleCenter = Utils.findRequiredViewAsType(source, R.id.titleCenter, "field 'titleCenter'", TextView.class);
    target.processContent = Utils.findRequiredViewAsType(source, R.id.processContent, "field 'processContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JustSeeRepliedActivity target = this.target;
    // target is nulled just below, so a second unbind hits this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleLeft = null;
    target.titleCenter = null;
    target.processContent = null;

    titleLeftView.setOnClickListener(null);
    titleLeftView = null;
  }
}
