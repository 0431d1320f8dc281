/*
 * Fills the two view fields of a ServiceContentBELAdapter.SubTaskViewHolder from an inflated child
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

public class ServiceContentBELAdapter$SubTaskViewHolder_ViewBinding implements Unbinder {
  private ServiceContentBELAdapter.SubTaskViewHolder target;

  @UiThread
  public ServiceContentBELAdapter$SubTaskViewHolder_ViewBinding(ServiceContentBELAdapter.SubTaskViewHolder target,
      View source) {
    this.target = target;

    // A missing id or a view of the wrong type makes the lookup throw, with the quoted field name
    // in the message.
    target.subTaskName = Utils.findRequiredViewAsType(source, R.id.subTaskName, "field 'subTaskName'", TextView.class);
    target.childItemIco = Utils.findRequiredViewAsType(source, R.id.childItemIco, "field 'childItemIco'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceContentBELAdapter.SubTaskViewHolder target = this.target;
    // A repeated unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subTaskName = null;
    target.childItemIco = null;
  }
}
