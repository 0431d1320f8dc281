/*
 * Connects the four views of a sub-task row to the fields of a
 * DefaultTaskOfCaseAdapter.SubTaskViewHolder by id. divider and urgencyLevel are taken as plain
 * View, while the other two are checked as ImageView and TextView. unbind nulls all four fields
 * and the target, and throws IllegalStateException if it runs a second time.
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

public class DefaultTaskOfCaseAdapter$SubTaskViewHolder_ViewBinding implements Unbinder {
  private DefaultTaskOfCaseAdapter.SubTaskViewHolder target;

  @UiThread
  public DefaultTaskOfCaseAdapter$SubTaskViewHolder_ViewBinding(DefaultTaskOfCaseAdapter.SubTaskViewHolder target,
      View source) {
    this.target = target;

    // findRequiredView only checks that the id exists and performs no cast, matching the View type
    // of these two fields.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.isFinish = Utils.findRequiredViewAsType(source, R.id.isFinish, "field 'isFinish'", ImageView.class);
    target.subTaskName = Utils.findRequiredViewAsType(source, R.id.subTaskName, "field 'subTaskName'", TextView.class);
    target.urgencyLevel = Utils.findRequiredView(source, R.id.urgencyLevel, "field 'urgencyLevel'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DefaultTaskOfCaseAdapter.SubTaskViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.divider = null;
    target.isFinish = null;
    target.subTaskName = null;
    target.urgencyLevel = null;
  }
}
