/*
 * Binds the views of ContractActivity's layout into its fields and sends clicks on five of them
 * (back image, send-attachment row, attachment row, coupons row, commit text) to its onViewClicked
 * method, following ButterKnife's Unbinder contract. The constructor looks up each id with
 * Utils.findRequiredView or findRequiredViewAsType, which throw if the view is missing or has the
 * wrong type. It also keeps each clickable view in a field of its own. unbind must then run once,
 * on the UI thread, to null the activity's fields and detach the listeners; a second call throws.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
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

public class ContractActivity_ViewBinding implements Unbinder {
  /**
   * Activity being filled in; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private ContractActivity target;

  /**
   * Clickable views are kept here because unbind nulls the activity's fields first and still needs
   * these views afterwards to remove their listeners.
   */
  private View imgBackView;
  private View rlSendFujianView;
  private View llFujianView;
  private View rlCouponsView;
  private View commitView;

  @UiThread
  public ContractActivity_ViewBinding(ContractActivity target) {
    // Uses the window's decor view as the root for every lookup, so the activity's content view
    // must already be set when this runs, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContractActivity_ViewBinding(final ContractActivity target, View source) {
    this.target = target;

    View view;
    // For a view that is both a field and a click target, the lookup is split into
    // findRequiredView and castView so the raw View can be stored and given a listener; the text
    // is the description used in the error when the id is missing.
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onViewClicked'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    imgBackView = view;
    // The debouncing listener ignores rapid repeated clicks, so a quick double tap reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five listeners call the same method with the clicked view, so onViewClicked has to
        // tell them apart by id.
        target.onViewClicked(p0);
      }
    });
    target.edtName = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edtName'", EditText.class);
    target.edtPhone = Utils.findRequiredViewAsType(source, R.id.edt_phone, "field 'edtPhone'", EditText.class);
    target.cardview = Utils.findRequiredViewAsType(source, R.id.cardview, "field 'cardview'", RelativeLayout.class);
    target.llSend = Utils.findRequiredViewAsType(source, R.id.ll_send, "field 'llSend'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_send_fujian, "field 'rlSendFujian' and method 'onViewClicked'");
    target.rlSendFujian = Utils.castView(view, R.id.rl_send_fujian, "field 'rlSendFujian'", RelativeLayout.class);
    rlSendFujianView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_fujian, "field 'llFujian' and method 'onViewClicked'");
    target.llFujian = Utils.castView(view, R.id.ll_fujian, "field 'llFujian'", LinearLayout.class);
    llFujianView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.yinggaiPrice = Utils.findRequiredViewAsType(source, R.id.yinggai_price, "field 'yinggaiPrice'", TextView.class);
    target.tvZhekou = Utils.findRequiredViewAsType(source, R.id.tv_zhekou, "field 'tvZhekou'", TextView.class);
    target.rlZhekou = Utils.findRequiredViewAsType(source, R.id.rl_zhekou, "field 'rlZhekou'", RelativeLayout.class);
    target.img1 = Utils.findRequiredViewAsType(source, R.id.img1, "field 'img1'", ImageView.class);
    target.couponsPrice = Utils.findRequiredViewAsType(source, R.id.coupons_price, "field 'couponsPrice'", TextView.class);
    target.couponsCount = Utils.findRequiredViewAsType(source, R.id.coupons_count, "field 'couponsCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_coupons, "field 'rlCoupons' and method 'onViewClicked'");
    target.rlCoupons = Utils.castView(view, R.id.rl_coupons, "field 'rlCoupons'", RelativeLayout.class);
    rlCouponsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.shijiPrice = Utils.findRequiredViewAsType(source, R.id.shiji_price, "field 'shijiPrice'", TextView.class);
    target.putongUser = Utils.findRequiredViewAsType(source, R.id.putong_user, "field 'putongUser'", LinearLayout.class);
    target.guibingWuxian = Utils.findRequiredViewAsType(source, R.id.guibing_wuxian, "field 'guibingWuxian'", RelativeLayout.class);
    target.payCount = Utils.findRequiredViewAsType(source, R.id.pay_count, "field 'payCount'", TextView.class);
    target.guibingYouxian = Utils.findRequiredViewAsType(source, R.id.guibing_youxian, "field 'guibingYouxian'", LinearLayout.class);
    // v is looked up as a plain View with no cast, so any view type is accepted for that id.
    target.v1 = Utils.findRequiredView(source, R.id.v1, "field 'v1'");
    view = Utils.findRequiredView(source, R.id.commit, "field 'commit' and method 'onViewClicked'");
    target.commit = Utils.castView(view, R.id.commit, "field 'commit'", TextView.class);
    commitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.imgZhekou = Utils.findRequiredViewAsType(source, R.id.img_zhekou, "field 'imgZhekou'", ImageView.class);
    target.ll_bottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'll_bottom'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContractActivity target = this.target;
    // Reading target into a local and clearing the field before doing the work means a second
    // unbind finds null and throws instead of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBack = null;
    target.edtName = null;
    target.edtPhone = null;
    target.cardview = null;
    target.llSend = null;
    target.rlSendFujian = null;
    target.llFujian = null;
    target.yinggaiPrice = null;
    target.tvZhekou = null;
    target.rlZhekou = null;
    target.img1 = null;
    target.couponsPrice = null;
    target.couponsCount = null;
    target.rlCoupons = null;
    target.shijiPrice = null;
    target.putongUser = null;
    target.guibingWuxian = null;
    target.payCount = null;
    target.guibingYouxian = null;
    target.v1 = null;
    target.commit = null;
    target.imgZhekou = null;
    target.ll_bottom = null;

    // Removing the listeners stops these views from holding the anonymous listeners, which
    // reference the activity.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    rlSendFujianView.setOnClickListener(null);
    rlSendFujianView = null;
    llFujianView.setOnClickListener(null);
    llFujianView = null;
    rlCouponsView.setOnClickListener(null);
    rlCouponsView = null;
    commitView.setOnClickListener(null);
    commitView = null;
  }
}
