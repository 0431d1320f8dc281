/*
 * ButterKnife binding for KaiShanIntroductActivity. The constructor fills rlImg, textCenter and
 * wvDetail from the source view by id, throwing when an id is missing or a view has the wrong
 * type, and unbind nulls them. It registers no listeners; the activity attaches its own back
 * click.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import customer.lcoce.rongxinlaw.lcoce.R;

public class KaiShanIntroductActivity_ViewBinding implements Unbinder {
  private KaiShanIntroductActivity target;

  @UiThread
  public KaiShanIntroductActivity_ViewBinding(KaiShanIntroductActivity target) {
    // The single-argument form binds against the activity's decor view, so views anywhere in the
    // window can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public KaiShanIntroductActivity_ViewBinding(KaiShanIntroductActivity target, View source) {
    this.target = target;

    target.rlImg = Utils.findRequiredViewAsType(source, R.id.rl_img, "field 'rlImg'", RelativeLayout.class);
    target.textCenter = Utils.findRequiredViewAsType(source, R.id.text_center, "field 'textCenter'", TextView.class);
    target.wvDetail = Utils.findRequiredViewAsType(source, R.id.wv_detail, "field 'wvDetail'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KaiShanIntroductActivity target = this.target;
    // Bindings are one-shot: target is cleared below, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlImg = null;
    target.textCenter = null;
    target.wvDetail = null;
  }
}
