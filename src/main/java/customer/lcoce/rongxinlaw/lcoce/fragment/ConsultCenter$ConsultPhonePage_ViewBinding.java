/*
 * Connects the views of a ConsultCenter.ConsultPhonePage to its layout in the same way as the
 * net-page binding. The constructor binds fourteen view fields, and three of them (the two consult
 * cards and the submit button) get a debouncing listener that forwards to target.onViewClick.
 * unbind nulls those fields, detaches the three listeners and throws IllegalStateException if
 * called a second time.
 */
package customer.lcoce.rongxinlaw.lcoce.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.view.EditTextWithDeleteButton;

public class ConsultCenter$ConsultPhonePage_ViewBinding implements Unbinder {
  /**
   * The phone page being bound. It is nulled in unbind and serves as the "already cleared" marker.
   */
  private ConsultCenter.ConsultPhonePage target;

  /**
   * Holds the consultByPhoneFree view so that its listener can be removed in unbind. The next two
   * View fields do the same for consultByPhoneFee and consultPhoneNow.
   */
  private View view2131230868;

  private View view2131230866;

  private View view2131230888;

  /**
   * Runs on the UI thread. A missing or wrongly typed view throws IllegalStateException with the
   * given description string, leaving the later fields unbound.
   */
  @UiThread
  public ConsultCenter$ConsultPhonePage_ViewBinding(ConsultCenter.ConsultPhonePage target,
      View source) {
    this.target = target;

    // name and phone are checked against the custom EditTextWithDeleteButton class, so the layout
    // must use that widget for both ids.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditTextWithDeleteButton.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditTextWithDeleteButton.class);
    target.consultByPhoneFreeCheck = Utils.findRequiredViewAsType(source, R.id.consultByPhoneFreeCheck, "field 'consultByPhoneFreeCheck'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.consultByPhoneFree, "field 'consultByPhoneFree' and method 'onViewClick'");
    target.consultByPhoneFree = Utils.castView(view, R.id.consultByPhoneFree, "field 'consultByPhoneFree'", RelativeLayout.class);
    view2131230868 = view;
    // Each listener forwards to onViewClick, which uses the view id to pick the action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.consultByPhoneFeeCheck = Utils.findRequiredViewAsType(source, R.id.consultByPhoneFeeCheck, "field 'consultByPhoneFeeCheck'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.consultByPhoneFee, "field 'consultByPhoneFee' and method 'onViewClick'");
    target.consultByPhoneFee = Utils.castView(view, R.id.consultByPhoneFee, "field 'consultByPhoneFee'", RelativeLayout.class);
    view2131230866 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.consultPhoneNow, "field 'consultPhoneNow' and method 'onViewClick'");
    target.consultPhoneNow = Utils.castView(view, R.id.consultPhoneNow, "field 'consultPhoneNow'", Button.class);
    view2131230888 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // consultLL is the card container the page walks through to move the check mark. The six text
    // views receive product titles, prices and descriptions from ConsultCenter.initData.
    target.consultLL = Utils.findRequiredViewAsType(source, R.id.consultLL, "field 'consultLL'", LinearLayout.class);
    target.consultFreePhoneTxt = Utils.findRequiredViewAsType(source, R.id.consultFreePhoneTxt, "field 'consultFreePhoneTxt'", TextView.class);
    target.consultFreePhoneMoney = Utils.findRequiredViewAsType(source, R.id.consultFreePhoneMoney, "field 'consultFreePhoneMoney'", TextView.class);
    target.consultFreePhoneDesc = Utils.findRequiredViewAsType(source, R.id.consultFreePhoneDesc, "field 'consultFreePhoneDesc'", TextView.class);
    target.consultFeePhoneTxt = Utils.findRequiredViewAsType(source, R.id.consultFeePhoneTxt, "field 'consultFeePhoneTxt'", TextView.class);
    target.consultFeePhoneMoney = Utils.findRequiredViewAsType(source, R.id.consultFeePhoneMoney, "field 'consultFeePhoneMoney'", TextView.class);
    target.consultFeePhoneDesc = Utils.findRequiredViewAsType(source, R.id.consultFeePhoneDesc, "field 'consultFeePhoneDesc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is nulled before anything else, so a second unbind call hits the null check and
    // throws.
    ConsultCenter.ConsultPhonePage target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.phone = null;
    target.consultByPhoneFreeCheck = null;
    target.consultByPhoneFree = null;
    target.consultByPhoneFeeCheck = null;
    target.consultByPhoneFee = null;
    target.consultPhoneNow = null;
    target.consultLL = null;
    target.consultFreePhoneTxt = null;
    target.consultFreePhoneMoney = null;
    target.consultFreePhoneDesc = null;
    target.consultFeePhoneTxt = null;
    target.consultFeePhoneMoney = null;
    target.consultFeePhoneDesc = null;

    // Detaching the listeners drops their references to the page before the stored views are
    // nulled.
    view2131230868.setOnClickListener(null);
    view2131230868 = null;
    view2131230866.setOnClickListener(null);
    view2131230866 = null;
    view2131230888.setOnClickListener(null);
    view2131230888 = null;
  }
}
