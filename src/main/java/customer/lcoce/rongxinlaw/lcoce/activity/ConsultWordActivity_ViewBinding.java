/*
 * Binds ConsultWordActivity's send image and message field to views under a given root, routes
 * clicks on send to the activity's Click method, and undoes this in unbind. The single-argument
 * constructor uses the window's decor view as the root. A lookup fails with the quoted field
 * description if a view is missing or has the wrong type.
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

public class ConsultWordActivity_ViewBinding implements Unbinder {
  private ConsultWordActivity target;

  /**
   * Holds the send view only so that unbind can remove its click listener.
   */
  private View view2131231505;

  @UiThread
  public ConsultWordActivity_ViewBinding(ConsultWordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConsultWordActivity_ViewBinding(final ConsultWordActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.send, "field 'send' and method 'Click'");
    target.send = Utils.castView(view, R.id.send, "field 'send'", ImageView.class);
    view2131231505 = view;
    // Debouncing suppresses rapid repeated taps, so a double tap does not call Click twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Click(p0);
      }
    });
    // The view with id msg is bound to the field msgEdit.
    target.msgEdit = Utils.findRequiredViewAsType(source, R.id.msg, "field 'msgEdit'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConsultWordActivity target = this.target;
    // A second unbind call throws; clearing target first makes the guard trip on any repeat call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.send = null;
    target.msgEdit = null;

    // Detaches the listener so that send no longer calls into the activity after unbinding.
    view2131231505.setOnClickListener(null);
    view2131231505 = null;
  }
}
