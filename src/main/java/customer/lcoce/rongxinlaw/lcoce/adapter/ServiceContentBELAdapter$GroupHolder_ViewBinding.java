/*
 * Fills the three view fields of a ServiceContentBELAdapter.GroupHolder from an inflated group
 * row, and sets them back to null on unbind.
 */
package customer.lcoce.rongxinlaw.lcoce.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import customer.lcoce.rongxinlaw.lcoce.R;

public class ServiceContentBELAdapter$GroupHolder_ViewBinding implements Unbinder {
  private ServiceContentBELAdapter.GroupHolder target;

  @UiThread
  public ServiceContentBELAdapter$GroupHolder_ViewBinding(ServiceContentBELAdapter.GroupHolder target,
      View source) {
    this.target = target;

    // Each lookup is required: if source has no view with the id, or the view has the wrong type,
    // the library call throws with the quoted field name in its message.
    target.taskName = Utils.findRequiredViewAsType(source, R.id.taskName, "field 'taskName'", TextView.class);
    target.expandIco = Utils.findRequiredViewAsType(source, R.id.expandIco, "field 'expandIco'", ImageView.class);
    target.dividerBottom = Utils.findRequiredView(source, R.id.dividerBottom, "field 'dividerBottom'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceContentBELAdapter.GroupHolder target = this.target;
    // unbind works once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.taskName = null;
    target.expandIco = null;
    target.dividerBottom = null;
  }
}
