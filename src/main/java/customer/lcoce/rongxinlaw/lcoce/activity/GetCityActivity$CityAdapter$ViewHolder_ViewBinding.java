/*
 * ButterKnife-style binding that sets the locationOther TextView of a GetCityActivity city-cell
 * ViewHolder from its inflated view and clears it on unbind; calling unbind a second time throws.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import customer.lcoce.rongxinlaw.lcoce.R;

public class GetCityActivity$CityAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GetCityActivity.CityAdapter.ViewHolder target;

  @UiThread
  public GetCityActivity$CityAdapter$ViewHolder_ViewBinding(GetCityActivity.CityAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the view is missing or of another type, naming the quoted
    // field in the error.
    target.locationOther = Utils.findRequiredViewAsType(source, R.id.locationOther, "field 'locationOther'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GetCityActivity.CityAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.locationOther = null;
  }
}
