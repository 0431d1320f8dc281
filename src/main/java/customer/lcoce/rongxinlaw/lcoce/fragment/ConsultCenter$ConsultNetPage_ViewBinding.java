/*
 * Connects the views of a ConsultCenter.ConsultNetPage to its layout and sends their clicks back
 * to it. The constructor looks up each required view under the source view, checks it against the
 * declared widget type and stores it on the target. Nine of those views also get a debouncing
 * click listener that calls target.onViewClick with the clicked view. The same nine views are kept
 * in private fields so that unbind can remove their listeners later. unbind clears every target
 * field and listener, and it can run only once for each binding.
 */
package customer.lcoce.rongxinlaw.lcoce.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import customer.lcoce.rongxinlaw.lcoce.R;

public class ConsultCenter$ConsultNetPage_ViewBinding implements Unbinder {
  /**
   * The page whose fields this binding fills. unbind sets it to null, and a second unbind call
   * detects that null.
   */
  private ConsultCenter.ConsultNetPage target;

  /**
   * Holds the marriageQLL view only so that unbind can detach its click listener. Each View field
   * below does the same for one other clickable view, in the order the constructor binds them.
   */
  private View view2131231261;

  private View view2131231155;

  private View view2131230903;

  private View view2131230918;

  private View view2131230926;

  private View view2131231327;

  private View view2131230878;

  private View view2131230870;

  private View view2131230887;

  /**
   * Runs on the UI thread. If a view is missing from source or has the wrong type, the ButterKnife
   * Utils lookup throws IllegalStateException, and its message uses the description string passed
   * in, for example "field 'marriageQ'". No target field after the failing one gets bound.
   */
  @UiThread
  public ConsultCenter$ConsultNetPage_ViewBinding(ConsultCenter.ConsultNetPage target, View source) {
    this.target = target;

    target.marriageQ = Utils.findRequiredViewAsType(source, R.id.marriageQ, "field 'marriageQ'", ImageView.class);
    target.marriageQIV = Utils.findRequiredViewAsType(source, R.id.marriageQIV, "field 'marriageQIV'", ImageView.class);
    // Each clickable view is first looked up as a plain View. That one reference is then cast for
    // the target field, stored for unbind and given the listener.
    View view;
    view = Utils.findRequiredView(source, R.id.marriageQLL, "field 'marriageQLL' and method 'onViewClick'");
    target.marriageQLL = Utils.castView(view, R.id.marriageQLL, "field 'marriageQLL'", LinearLayout.class);
    view2131231261 = view;
    // ButterKnife's DebouncingOnClickListener collapses rapid repeated taps, so a fast double tap
    // produces a single doClick and a single onViewClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All nine listeners forward to the same target.onViewClick. That method tells the views
        // apart by getId, so adding a clickable view here also needs a case there.
        target.onViewClick(p0);
      }
    });
    target.labourQ = Utils.findRequiredViewAsType(source, R.id.labourQ, "field 'labourQ'", ImageView.class);
    target.labourQIV = Utils.findRequiredViewAsType(source, R.id.labourQIV, "field 'labourQIV'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.labourQLL, "field 'labourQLL' and method 'onViewClick'");
    target.labourQLL = Utils.castView(view, R.id.labourQLL, "field 'labourQLL'", LinearLayout.class);
    view2131231155 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.contractQ = Utils.findRequiredViewAsType(source, R.id.contractQ, "field 'contractQ'", ImageView.class);
    target.contractQIV = Utils.findRequiredViewAsType(source, R.id.contractQIV, "field 'contractQIV'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.contractQLL, "field 'contractQLL' and method 'onViewClick'");
    target.contractQLL = Utils.castView(view, R.id.contractQLL, "field 'contractQLL'", LinearLayout.class);
    view2131230903 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.crimeQ = Utils.findRequiredViewAsType(source, R.id.crimeQ, "field 'crimeQ'", ImageView.class);
    target.crimeQIV = Utils.findRequiredViewAsType(source, R.id.crimeQIV, "field 'crimeQIV'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.crimeQLL, "field 'crimeQLL' and method 'onViewClick'");
    target.crimeQLL = Utils.castView(view, R.id.crimeQLL, "field 'crimeQLL'", LinearLayout.class);
    view2131230918 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.debtQ = Utils.findRequiredViewAsType(source, R.id.debtQ, "field 'debtQ'", ImageView.class);
    target.debtQIV = Utils.findRequiredViewAsType(source, R.id.debtQIV, "field 'debtQIV'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.debtQLL, "field 'debtQLL' and method 'onViewClick'");
    target.debtQLL = Utils.castView(view, R.id.debtQLL, "field 'debtQLL'", LinearLayout.class);
    view2131230926 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.otherQ = Utils.findRequiredViewAsType(source, R.id.otherQ, "field 'otherQ'", ImageView.class);
    target.otherQIV = Utils.findRequiredViewAsType(source, R.id.otherQIV, "field 'otherQIV'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.otherQLL, "field 'otherQLL' and method 'onViewClick'");
    target.otherQLL = Utils.castView(view, R.id.otherQLL, "field 'otherQLL'", LinearLayout.class);
    view2131231327 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // questionDetail and the two check images are bound as fields only. They get no listener, so
    // they have no stored View field and unbind does not touch them.
    target.questionDetail = Utils.findRequiredViewAsType(source, R.id.questionDetail, "field 'questionDetail'", EditText.class);
    target.consultFreeNetCheck = Utils.findRequiredViewAsType(source, R.id.consultFreeNetCheck, "field 'consultFreeNetCheck'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.consultFreeNet, "field 'consultFreeNet' and method 'onViewClick'");
    target.consultFreeNet = Utils.castView(view, R.id.consultFreeNet, "field 'consultFreeNet'", RelativeLayout.class);
    view2131230878 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.consultFeeNetCheck = Utils.findRequiredViewAsType(source, R.id.consultFeeNetCheck, "field 'consultFeeNetCheck'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.consultFeeNet, "field 'consultFeeNet' and method 'onViewClick'");
    target.consultFeeNet = Utils.castView(view, R.id.consultFeeNet, "field 'consultFeeNet'", RelativeLayout.class);
    view2131230870 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // consultNetNow gets a listener but has no companion image view, unlike the question rows and
    // the two consult cards.
    view = Utils.findRequiredView(source, R.id.consultNetNow, "field 'consultNetNow' and method 'onViewClick'");
    target.consultNetNow = Utils.castView(view, R.id.consultNetNow, "field 'consultNetNow'", Button.class);
    view2131230887 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // These remaining views are fields only. questionLL and consultLL are the parent layouts the
    // page walks through when it moves its selection marks.
    target.questionLL = Utils.findRequiredViewAsType(source, R.id.questionLL, "field 'questionLL'", LinearLayout.class);
    target.consultLL = Utils.findRequiredViewAsType(source, R.id.consultLL, "field 'consultLL'", LinearLayout.class);
    target.consultFreeNetTxt = Utils.findRequiredViewAsType(source, R.id.consultFreeNetTxt, "field 'consultFreeNetTxt'", TextView.class);
    target.consultFreeNetMoney = Utils.findRequiredViewAsType(source, R.id.consultFreeNetMoney, "field 'consultFreeNetMoney'", TextView.class);
    target.consultFreeNetDesc = Utils.findRequiredViewAsType(source, R.id.consultFreeNetDesc, "field 'consultFreeNetDesc'", TextView.class);
    target.consultFeeNetTxt = Utils.findRequiredViewAsType(source, R.id.consultFeeNetTxt, "field 'consultFeeNetTxt'", TextView.class);
    target.consultFeeNetMoney = Utils.findRequiredViewAsType(source, R.id.consultFeeNetMoney, "field 'consultFeeNetMoney'", TextView.class);
    target.consultFeeNetDesc = Utils.findRequiredViewAsType(source, R.id.consultFeeNetDesc, "field 'consultFeeNetDesc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is read into a local and the field is nulled before any other work, so a repeated
    // call fails fast with IllegalStateException instead of nulling fields twice.
    ConsultCenter.ConsultNetPage target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field lets the page drop its references to views whose hierarchy may
    // already be gone.
    target.marriageQ = null;
    target.marriageQIV = null;
    target.marriageQLL = null;
    target.labourQ = null;
    target.labourQIV = null;
    target.labourQLL = null;
    target.contractQ = null;
    target.contractQIV = null;
    target.contractQLL = null;
    target.crimeQ = null;
    target.crimeQIV = null;
    target.crimeQLL = null;
    target.debtQ = null;
    target.debtQIV = null;
    target.debtQLL = null;
    target.otherQ = null;
    target.otherQIV = null;
    target.otherQLL = null;
    target.questionDetail = null;
    target.consultFreeNetCheck = null;
    target.consultFreeNet = null;
    target.consultFeeNetCheck = null;
    target.consultFeeNet = null;
    target.consultNetNow = null;
    target.questionLL = null;
    target.consultLL = null;
    target.consultFreeNetTxt = null;
    target.consultFreeNetMoney = null;
    target.consultFreeNetDesc = null;
    target.consultFeeNetTxt = null;
    target.consultFeeNetMoney = null;
    target.consultFeeNetDesc = null;

    // Removing each listener breaks the anonymous listener's reference back to the page. The
    // stored View is then nulled as well.
    view2131231261.setOnClickListener(null);
    view2131231261 = null;
    view2131231155.setOnClickListener(null);
    view2131231155 = null;
    view2131230903.setOnClickListener(null);
    view2131230903 = null;
    view2131230918.setOnClickListener(null);
    view2131230918 = null;
    view2131230926.setOnClickListener(null);
    view2131230926 = null;
    view2131231327.setOnClickListener(null);
    view2131231327 = null;
    view2131230878.setOnClickListener(null);
    view2131230878 = null;
    view2131230870.setOnClickListener(null);
    view2131230870 = null;
    view2131230887.setOnClickListener(null);
    view2131230887 = null;
  }
}
