/*
 * Wires LeaveWordActivity's send image and message field from a root view and routes clicks on the
 * send image to the activity's Click method. unbind undoes all of this and may run only once.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import customer.lcoce.rongxinlaw.lcoce.R;

public class LeaveWordActivity_ViewBinding implements Unbinder {
  private LeaveWordActivity target;

  private View sendView;

  @UiThread
  public LeaveWordActivity_ViewBinding(LeaveWordActivity target) {
    // Binds against the window's decor view, so the whole activity layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LeaveWordActivity_ViewBinding(final LeaveWordActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.send, "field 'send' and method 'Click'");
    target.send = Utils.castView(view, R.id.send, "field 'send'", ImageView.class);
    // Kept so that unbind can still detach the listener after the target reference is cleared.
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Click(p0);
      }
    });
    target.msgEdit = Utils.findRequiredViewAsType(source, R.id.msg, "field 'msgEdit'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LeaveWordActivity target = this.target;
    // A second unbind throws here rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.send = null;
    target.msgEdit = null;

    sendView.setOnClickListener(null);
    sendView = null;
  }
}
