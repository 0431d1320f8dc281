/*
 * Binds views from an inflated layout to fields of a Me instance and routes clicks on nineteen of
 * them to its single onViewClicked method, then undoes both in unbind. The constructor looks each
 * view up by id in the source view, casts it where a field needs a specific type, and attaches a
 * debouncing click listener. It also keeps its own reference to every clicked view, so unbind can
 * detach those listeners even for views that have no field on Me. Call unbind only once per
 * binding: a second call throws because target has already been cleared.
 */
package customer.lcoce.rongxinlaw.lcoce.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.view.MScrollView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Implements ButterKnife's Unbinder so the owner can keep this object and release every binding
 * with a single unbind call.
 */
public class Me_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared at the start of unbind; a null value is what marks the
   * bindings as already released.
   */
  private Me target;

  /**
   * One reference per view that gets a click listener, stored apart from Me's fields because six
   * of these views (feedback, myOrders, waitPay, waitSure, waitAppraise, myConsult) have no field
   * on Me, yet unbind still needs a handle on each to remove its listener.
   */
  private View setView;
  private View personDetailView;
  private View recommendView;
  private View my_couponsView;
  private View usableMoneyDetailLayoutView;
  private View myCollectView;
  private View privateCounselorIcoView;
  private View privateLawyerIcoView;
  private View residualMoneyShowMoneyView;
  private View showContractExamineCountDetailView;
  private View privateCounselorCallView;
  private View privateLawyerCallView;
  private View myInvitationCodeView;
  private View feedbackView;
  private View myOrdersView;
  private View waitPayView;
  private View waitSureView;
  private View waitAppraiseView;
  private View myConsultView;

  /**
   * Must run on the UI thread. Every lookup is required: Utils.findRequiredView fails when the id
   * is absent from source, and the description string passed with it (naming the field and/or
   * method) exists only to make that failure message say which binding broke.
   */
  @UiThread
  public Me_ViewBinding(final Me target, View source) {
    this.target = target;

    // Reused as scratch for each clickable view: it is first found untyped, so the same View
    // instance can be cast into Me's field, stored for unbind, and given a listener.
    View view;
    // findRequiredViewAsType does the lookup and the cast in one step; it is used for views that
    // only need a field and take no clicks.
    target.headIco = Utils.findRequiredViewAsType(source, R.id.headIco, "field 'headIco'", CircleImageView.class);
    view = Utils.findRequiredView(source, R.id.set, "field 'set' and method 'onViewClicked'");
    target.set = Utils.castView(view, R.id.set, "field 'set'", ImageView.class);
    setView = view;
    // ButterKnife's DebouncingOnClickListener uses one enabled flag shared by all its instances
    // and re-enables it with a post to the main thread. A click on any of these views therefore
    // blocks further clicks on all of them until that post runs, so a double tap starts only one
    // action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener in this constructor forwards to the same onViewClicked and passes the
        // clicked view, so that method must tell the nineteen sources apart, for example by view
        // id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.personDetail, "field 'personDetail' and method 'onViewClicked'");
    // castView checks that the found view is really a LinearLayout. A layout change to another
    // class fails here, at bind time, rather than later when Me uses the field.
    target.personDetail = Utils.castView(view, R.id.personDetail, "field 'personDetail'", LinearLayout.class);
    personDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.recommend, "field 'recommend' and method 'onViewClicked'");
    target.recommend = Utils.castView(view, R.id.recommend, "field 'recommend'", RelativeLayout.class);
    recommendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_coupons, "field 'my_coupons' and method 'onViewClicked'");
    target.my_coupons = Utils.castView(view, R.id.my_coupons, "field 'my_coupons'", LinearLayout.class);
    my_couponsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These three views get fields only and no listener, so they need no entry in the stored-view
    // list and unbind just nulls them.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.scrollContent = Utils.findRequiredViewAsType(source, R.id.scrollContent, "field 'scrollContent'", MScrollView.class);
    // Typed as ViewGroup rather than a concrete layout, so any container class in the layout file
    // passes the cast.
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.titleLayout, "field 'titleLayout'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.usableMoneyDetailLayout, "field 'usableMoneyDetailLayout' and method 'onViewClicked'");
    target.usableMoneyDetailLayout = Utils.castView(view, R.id.usableMoneyDetailLayout, "field 'usableMoneyDetailLayout'", LinearLayout.class);
    usableMoneyDetailLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.myCollect, "field 'myCollect' and method 'onViewClicked'");
    target.myCollect = Utils.castView(view, R.id.myCollect, "field 'myCollect'", LinearLayout.class);
    myCollectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // vipGrade is display-only here; it is bound as an ImageView with no click handling.
    target.vipGrade = Utils.findRequiredViewAsType(source, R.id.vipGrade, "field 'vipGrade'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.privateCounselorIco, "field 'privateCounselorIco' and method 'onViewClicked'");
    // The two advisor avatars are CircleImageViews and also clickable, so they go through the
    // two-step find-then-cast path rather than findRequiredViewAsType.
    target.privateCounselorIco = Utils.castView(view, R.id.privateCounselorIco, "field 'privateCounselorIco'", CircleImageView.class);
    privateCounselorIcoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.privateCounselorTxt = Utils.findRequiredViewAsType(source, R.id.privateCounselorTxt, "field 'privateCounselorTxt'", TextView.class);
    target.privateCounselorLayout = Utils.findRequiredViewAsType(source, R.id.privateCounselorLayout, "field 'privateCounselorLayout'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.privateLawyerIco, "field 'privateLawyerIco' and method 'onViewClicked'");
    target.privateLawyerIco = Utils.castView(view, R.id.privateLawyerIco, "field 'privateLawyerIco'", CircleImageView.class);
    privateLawyerIcoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.privateLawyerTxt = Utils.findRequiredViewAsType(source, R.id.privateLawyerTxt, "field 'privateLawyerTxt'", TextView.class);
    target.privateLawyerLayout = Utils.findRequiredViewAsType(source, R.id.privateLawyerLayout, "field 'privateLawyerLayout'", ConstraintLayout.class);
    target.residualMoney = Utils.findRequiredViewAsType(source, R.id.residualMoney, "field 'residualMoney'", TextView.class);
    view = Utils.findRequiredView(source, R.id.residualMoneyShowMoney, "field 'residualMoneyShowMoney' and method 'onViewClicked'");
    target.residualMoneyShowMoney = Utils.castView(view, R.id.residualMoneyShowMoney, "field 'residualMoneyShowMoney'", ImageView.class);
    residualMoneyShowMoneyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The three ConstraintLayout containers (counselor, lawyer, residual money) are bound as plain
    // fields; only their inner icons, texts or detail rows receive clicks.
    target.residualMoneyLayout = Utils.findRequiredViewAsType(source, R.id.residualMoneyLayout, "field 'residualMoneyLayout'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.showContractExamineCountDetail, "field 'showContractExamineCountDetail' and method 'onViewClicked'");
    target.showContractExamineCountDetail = Utils.castView(view, R.id.showContractExamineCountDetail, "field 'showContractExamineCountDetail'", LinearLayout.class);
    showContractExamineCountDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.contractExamineCount = Utils.findRequiredViewAsType(source, R.id.contractExamineCount, "field 'contractExamineCount'", TextView.class);
    target.contractExamineCountLayout = Utils.findRequiredViewAsType(source, R.id.contractExamineCountLayout, "field 'contractExamineCountLayout'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.privateCounselorCall, "field 'privateCounselorCall' and method 'onViewClicked'");
    target.privateCounselorCall = Utils.castView(view, R.id.privateCounselorCall, "field 'privateCounselorCall'", ImageView.class);
    privateCounselorCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.privateLawyerCall, "field 'privateLawyerCall' and method 'onViewClicked'");
    target.privateLawyerCall = Utils.castView(view, R.id.privateLawyerCall, "field 'privateLawyerCall'", ImageView.class);
    privateLawyerCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.myInvitationCode, "field 'myInvitationCode' and method 'onViewClicked'");
    target.myInvitationCode = Utils.castView(view, R.id.myInvitationCode, "field 'myInvitationCode'", LinearLayout.class);
    myInvitationCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The description names only the method because Me has no field for this view: nothing is cast
    // or assigned, and the view is kept solely in feedbackView for listener removal.
    view = Utils.findRequiredView(source, R.id.feedback, "method 'onViewClicked'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.myOrders, "method 'onViewClicked'");
    myOrdersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // waitPay, waitSure and waitAppraise follow the same method-only pattern as myOrders and all
    // reach the shared onViewClicked.
    view = Utils.findRequiredView(source, R.id.waitPay, "method 'onViewClicked'");
    waitPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.waitSure, "method 'onViewClicked'");
    waitSureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.waitAppraise, "method 'onViewClicked'");
    waitAppraiseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.myConsult, "method 'onViewClicked'");
    myConsultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Only the SwipeRefreshLayout reference is bound here; no refresh listener is set in this
    // class.
    target.refLayout = Utils.findRequiredViewAsType(source, R.id.refLayout, "field 'refLayout'", SwipeRefreshLayout.class);
    target.expireTime = Utils.findRequiredViewAsType(source, R.id.expireTime, "field 'expireTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is copied to a local so it can be nulled at once while the old instance is still
    // available for clearing its fields below.
    Me target = this.target;
    // Guards against a second unbind: once target is null every stored view reference is null as
    // well, so continuing would fail on the first setOnClickListener call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls all 28 view fields this class assigned on Me, so Me no longer holds the view hierarchy
    // after unbind; any access to these fields afterwards sees null.
    target.headIco = null;
    target.set = null;
    target.personDetail = null;
    target.recommend = null;
    target.my_coupons = null;
    target.name = null;
    target.scrollContent = null;
    target.titleLayout = null;
    target.usableMoneyDetailLayout = null;
    target.myCollect = null;
    target.vipGrade = null;
    target.privateCounselorIco = null;
    target.privateCounselorTxt = null;
    target.privateCounselorLayout = null;
    target.privateLawyerIco = null;
    target.privateLawyerTxt = null;
    target.privateLawyerLayout = null;
    target.residualMoney = null;
    target.residualMoneyShowMoney = null;
    target.residualMoneyLayout = null;
    target.showContractExamineCountDetail = null;
    target.contractExamineCount = null;
    target.contractExamineCountLayout = null;
    target.privateCounselorCall = null;
    target.privateLawyerCall = null;
    target.myInvitationCode = null;
    target.refLayout = null;
    target.expireTime = null;

    // Each anonymous listener captured target, so a view still holding its listener would keep Me
    // reachable. Removing the listener and then dropping the stored view breaks both links.
    setView.setOnClickListener(null);
    setView = null;
    personDetailView.setOnClickListener(null);
    personDetailView = null;
    recommendView.setOnClickListener(null);
    recommendView = null;
    my_couponsView.setOnClickListener(null);
    my_couponsView = null;
    usableMoneyDetailLayoutView.setOnClickListener(null);
    usableMoneyDetailLayoutView = null;
    myCollectView.setOnClickListener(null);
    myCollectView = null;
    privateCounselorIcoView.setOnClickListener(null);
    privateCounselorIcoView = null;
    privateLawyerIcoView.setOnClickListener(null);
    privateLawyerIcoView = null;
    residualMoneyShowMoneyView.setOnClickListener(null);
    residualMoneyShowMoneyView = null;
    showContractExamineCountDetailView.setOnClickListener(null);
    showContractExamineCountDetailView = null;
    privateCounselorCallView.setOnClickListener(null);
    privateCounselorCallView = null;
    privateLawyerCallView.setOnClickListener(null);
    privateLawyerCallView = null;
    myInvitationCodeView.setOnClickListener(null);
    myInvitationCodeView = null;
    // These last six views never had a field on Me, so this listener removal is the only cleanup
    // they receive.
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    myOrdersView.setOnClickListener(null);
    myOrdersView = null;
    waitPayView.setOnClickListener(null);
    waitPayView = null;
    waitSureView.setOnClickListener(null);
    waitSureView = null;
    waitAppraiseView.setOnClickListener(null);
    waitAppraiseView = null;
    myConsultView.setOnClickListener(null);
    myConsultView = null;
  }
}
