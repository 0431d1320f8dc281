/*
 * Binds NewVersionActivity's back button, title and detail WebView fields to views looked up by
 * id, and sets them to null in unbind so the Activity no longer holds them.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import customer.lcoce.rongxinlaw.lcoce.R;

public class NewVersionActivity_ViewBinding implements Unbinder {
  private NewVersionActivity target;

  @UiThread
  public NewVersionActivity_ViewBinding(NewVersionActivity target) {
    // Delegates with the window's decor view as root, so the layout must already be set or the
    // required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewVersionActivity_ViewBinding(NewVersionActivity target, View source) {
    this.target = target;

    target.rlImg = Utils.findRequiredViewAsType(source, R.id.rl_img, "field 'rlImg'", RelativeLayout.class);
    target.textCenter = Utils.findRequiredViewAsType(source, R.id.text_center, "field 'textCenter'", TextView.class);
    // Each lookup throws if the id is missing or the view has the wrong type, so a layout change
    // that drops wv_detail fails at binding time, not later when the field is used.
    target.wvDetail = Utils.findRequiredViewAsType(source, R.id.wv_detail, "field 'wvDetail'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewVersionActivity target = this.target;
    // target also serves as the bound flag: the first unbind clears it, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlImg = null;
    target.textCenter = null;
    target.wvDetail = null;
  }
}
