/*
 * Binds the row views of a CaseFilesAdapter.ViewHolder: the constructor looks up six views by id
 * in the inflated row and assigns them to the holder's fields, and unbind sets those fields back
 * to null. Each lookup is a required one, so a row layout missing any of these ids fails while
 * binding instead of leaving a null field. A binding can be cleared once; a second unbind throws.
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
import customer.lcoce.rongxinlaw.lcoce.view.HorizonalProgressBar;

public class CaseFilesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CaseFilesAdapter.ViewHolder target;

  @UiThread
  public CaseFilesAdapter$ViewHolder_ViewBinding(CaseFilesAdapter.ViewHolder target, View source) {
    this.target = target;

    target.fileType = Utils.findRequiredViewAsType(source, R.id.fileType, "field 'fileType'", TextView.class);
    target.fileName = Utils.findRequiredViewAsType(source, R.id.fileName, "field 'fileName'", TextView.class);
    target.lookFile = Utils.findRequiredViewAsType(source, R.id.lookFile, "field 'lookFile'", ImageView.class);
    target.fileNetAction = Utils.findRequiredViewAsType(source, R.id.fileNetAction, "field 'fileNetAction'", ImageView.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.docuDownProg = Utils.findRequiredViewAsType(source, R.id.docuDownProg, "field 'docuDownProg'", HorizonalProgressBar.class);

  }

  @Override
  @CallSuper
  public void unbind() {
    CaseFilesAdapter.ViewHolder target = this.target;
    // The target reference doubles as the bound flag, and it is cleared before the fields so that
    // any later unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fileType = null;
    target.fileName = null;
    target.lookFile = null;
    target.fileNetAction = null;
    target.divider = null;
    target.docuDownProg = null;

  }
}
