/*
 * Wires CityLocationActivity's annotated fields to views under a given root, routes clicks on its
 * four clickable views to onViewClicked, and undoes all of this in unbind. The single-argument
 * constructor uses the activity window's decor view as the root. Each required lookup fails with
 * the quoted field description when a view is missing or has the wrong type. The four View fields
 * keep the clickable views so that unbind can detach their listeners after the activity's fields
 * are nulled.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import customer.lcoce.rongxinlaw.lcoce.R;

public class CityLocationActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as already cleared.
   */
  private CityLocationActivity target;

  /**
   * This and the next three fields hold titleLeft, locationLayout, locationOtherLayout and
   * locationOtherLayout2, in that order, kept only so their click listeners can be removed in
   * unbind.
   */
  private View view2131231636;

  private View view2131231238;

  private View view2131231241;

  private View view2131231242;

  @UiThread
  public CityLocationActivity_ViewBinding(CityLocationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CityLocationActivity_ViewBinding(final CityLocationActivity target, View source) {
    this.target = target;

    View view;
    // Uses findRequiredView followed by castView, rather than the one-step typed lookup, because
    // the raw view is also needed to register the click listener.
    view = Utils.findRequiredView(source, R.id.titleLeft, "field 'titleLeft' and method 'onViewClicked'");
    target.titleLeft = Utils.castView(view, R.id.titleLeft, "field 'titleLeft'", ImageView.class);
    view2131231636 = view;
    // The debouncing listener suppresses rapid repeated clicks, so a double tap does not call
    // onViewClicked twice and finish or set the result twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.titleCenter = Utils.findRequiredViewAsType(source, R.id.titleCenter, "field 'titleCenter'", TextView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.titleLayout, "field 'titleLayout'", ConstraintLayout.class);
    // titleDivider is declared as a plain View, so no cast is needed.
    target.titleDivider = Utils.findRequiredView(source, R.id.titleDivider, "field 'titleDivider'");
    target.location = Utils.findRequiredViewAsType(source, R.id.location, "field 'location'", TextView.class);
    view = Utils.findRequiredView(source, R.id.locationLayout, "field 'locationLayout' and method 'onViewClicked'");
    target.locationLayout = Utils.castView(view, R.id.locationLayout, "field 'locationLayout'", LinearLayout.class);
    view2131231238 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.locationOther = Utils.findRequiredViewAsType(source, R.id.locationOther, "field 'locationOther'", TextView.class);
    view = Utils.findRequiredView(source, R.id.locationOtherLayout, "field 'locationOtherLayout' and method 'onViewClicked'");
    target.locationOtherLayout = Utils.castView(view, R.id.locationOtherLayout, "field 'locationOtherLayout'", LinearLayout.class);
    view2131231241 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.locationOther2 = Utils.findRequiredViewAsType(source, R.id.locationOther2, "field 'locationOther2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.locationOtherLayout2, "field 'locationOtherLayout2' and method 'onViewClicked'");
    target.locationOtherLayout2 = Utils.castView(view, R.id.locationOtherLayout2, "field 'locationOtherLayout2'", LinearLayout.class);
    view2131231242 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CityLocationActivity target = this.target;
    // A second unbind call throws instead of silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the guard above trips on any repeat call.
    this.target = null;

    target.titleLeft = null;
    target.titleCenter = null;
    target.titleLayout = null;
    target.titleDivider = null;
    target.location = null;
    target.locationLayout = null;
    target.locationOther = null;
    target.locationOtherLayout = null;
    target.locationOther2 = null;
    target.locationOtherLayout2 = null;

    // Listeners are removed so that the views no longer call back into the activity after
    // unbinding.
    view2131231636.setOnClickListener(null);
    view2131231636 = null;
    view2131231238.setOnClickListener(null);
    view2131231238 = null;
    view2131231241.setOnClickListener(null);
    view2131231241 = null;
    view2131231242.setOnClickListener(null);
    view2131231242 = null;
  }
}
