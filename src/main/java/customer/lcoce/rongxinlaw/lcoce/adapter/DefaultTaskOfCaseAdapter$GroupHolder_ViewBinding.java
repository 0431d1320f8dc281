/*
 * Connects the three views of a task group row to the fields of a
 * DefaultTaskOfCaseAdapter.GroupHolder, looking each one up by id in the given root view and
 * checking its type. unbind nulls those fields and the stored target. A second unbind throws
 * IllegalStateException because the target is already null.
 */
package customer.lcoce.rongxinlaw.lcoce.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import customer.lcoce.rongxinlaw.lcoce.R;

public class DefaultTaskOfCaseAdapter$GroupHolder_ViewBinding implements Unbinder {
  private DefaultTaskOfCaseAdapter.GroupHolder target;

  @UiThread
  public DefaultTaskOfCaseAdapter$GroupHolder_ViewBinding(DefaultTaskOfCaseAdapter.GroupHolder target,
      View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws when the id is missing from source or the view
    // has a different type. The quoted text names the field in that error.
    target.taskName = Utils.findRequiredViewAsType(source, R.id.taskName, "field 'taskName'", TextView.class);
    target.expandIco = Utils.findRequiredViewAsType(source, R.id.expandIco, "field 'expandIco'", ImageView.class);
    target.groupLayout = Utils.findRequiredViewAsType(source, R.id.groupLayout, "field 'groupLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DefaultTaskOfCaseAdapter.GroupHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.taskName = null;
    target.expandIco = null;
    target.groupLayout = null;
  }
}
