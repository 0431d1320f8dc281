/*
 * Connects ServiceFeedbackActivity's bound fields and its click handler to the views of its
 * layout, and later disconnects them. The constructor looks up each view by id under a root view,
 * checks it against the field's type and stores it into the activity. titleLeft and titleRight
 * also get click listeners that forward to onViewClicked, and those two views are kept so unbind
 * can remove the listeners. unbind clears every field and both listeners once and rejects a second
 * call.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.view.RatingBar;
import customer.lcoce.rongxinlaw.lcoce.view.SwitchView;

import de.hdodenhof.circleimageview.CircleImageView;

public class ServiceFeedbackActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; set to null by unbind, which is how a second unbind is detected.
   */
  private ServiceFeedbackActivity target;

  /**
   * Kept only so unbind can detach the titleLeft listener.
   */
  private View view2131231636;

  /**
   * Kept only so unbind can detach the titleRight listener.
   */
  private View view2131231637;

  /**
   * Uses the window's decor view as the search root, so any view in the activity's window can be
   * found.
   */
  @UiThread
  public ServiceFeedbackActivity_ViewBinding(ServiceFeedbackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ServiceFeedbackActivity_ViewBinding(final ServiceFeedbackActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming the field and the method, when the id is absent, so a layout
    // without titleLeft fails at bind time rather than on first use.
    view = Utils.findRequiredView(source, R.id.titleLeft, "field 'titleLeft' and method 'onViewClicked'");
    target.titleLeft = Utils.castView(view, R.id.titleLeft, "field 'titleLeft'", ImageView.class);
    view2131231636 = view;
    // DebouncingOnClickListener filters rapid repeated clicks before forwarding, so a quick double
    // tap on submit normally reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.titleCenter = Utils.findRequiredViewAsType(source, R.id.titleCenter, "field 'titleCenter'", TextView.class);
    view = Utils.findRequiredView(source, R.id.titleRight, "field 'titleRight' and method 'onViewClicked'");
    target.titleRight = Utils.castView(view, R.id.titleRight, "field 'titleRight'", TextView.class);
    view2131231637 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without handlers are looked up and checked against their field type in one call.
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.titleLayout, "field 'titleLayout'", ConstraintLayout.class);
    target.serviceName = Utils.findRequiredViewAsType(source, R.id.serviceName, "field 'serviceName'", TextView.class);
    target.serviceLawyerIco = Utils.findRequiredViewAsType(source, R.id.serviceLawyerIco, "field 'serviceLawyerIco'", CircleImageView.class);
    target.serviceLawyerName = Utils.findRequiredViewAsType(source, R.id.serviceLawyerName, "field 'serviceLawyerName'", TextView.class);
    target.serviceStatus = Utils.findRequiredViewAsType(source, R.id.serviceStatus, "field 'serviceStatus'", TextView.class);
    target.complaintContent = Utils.findRequiredViewAsType(source, R.id.complaintContent, "field 'complaintContent'", EditText.class);
    target.changeLawyerSwitch = Utils.findRequiredViewAsType(source, R.id.changeLawyerSwitch, "field 'changeLawyerSwitch'", SwitchView.class);
    target.changeLawyerLayout = Utils.findRequiredViewAsType(source, R.id.changeLawyerLayout, "field 'changeLawyerLayout'", RelativeLayout.class);
    target.serviceSpeedScore = Utils.findRequiredViewAsType(source, R.id.serviceSpeedScore, "field 'serviceSpeedScore'", RatingBar.class);
    target.serviceAttitudeScore = Utils.findRequiredViewAsType(source, R.id.serviceAttitudeScore, "field 'serviceAttitudeScore'", RatingBar.class);
    target.caseResultScore = Utils.findRequiredViewAsType(source, R.id.caseResultScore, "field 'caseResultScore'", RatingBar.class);
    target.serviceRatingLayout = Utils.findRequiredViewAsType(source, R.id.serviceRatingLayout, "field 'serviceRatingLayout'", LinearLayout.class);
    target.titleLayoutRoot = Utils.findRequiredViewAsType(source, R.id.titleLayoutRoot, "field 'titleLayoutRoot'", LinearLayout.class);
    target.comment = Utils.findRequiredViewAsType(source, R.id.comment, "field 'comment'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceFeedbackActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.titleLeft = null;
    target.titleCenter = null;
    target.titleRight = null;
    target.titleLayout = null;
    target.serviceName = null;
    target.serviceLawyerIco = null;
    target.serviceLawyerName = null;
    target.serviceStatus = null;
    target.complaintContent = null;
    target.changeLawyerSwitch = null;
    target.changeLawyerLayout = null;
    target.serviceSpeedScore = null;
    target.serviceAttitudeScore = null;
    target.caseResultScore = null;
    target.serviceRatingLayout = null;
    target.titleLayoutRoot = null;
    target.comment = null;

    // Removing the listeners stops the views from holding the anonymous classes, which refer to
    // the activity.
    view2131231636.setOnClickListener(null);
    view2131231636 = null;
    view2131231637.setOnClickListener(null);
    view2131231637 = null;
  }
}
