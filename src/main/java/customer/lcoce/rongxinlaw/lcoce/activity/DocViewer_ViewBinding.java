/*
 * Binds DocViewer's eight view fields from a root view and routes clicks on the left icon and the
 * right text button to its onViewClicked; unbind clears those fields and both listeners and can
 * run only once. Here titleRight is cast to a TextView, matching the type of DocViewer's field.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;

import customer.lcoce.rongxinlaw.lcoce.R;

public class DocViewer_ViewBinding implements Unbinder {
  private DocViewer target;

  /**
   * Held here because unbind removes the click listeners after it has nulled DocViewer's fields.
   */
  private View titleLeftView;
  private View titleRightView;

  @UiThread
  public DocViewer_ViewBinding(DocViewer target) {
    // The decor view is the root of the whole window, so the lookups search everything
    // setContentView inflated.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DocViewer_ViewBinding(final DocViewer target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.titleLeft, "field 'titleLeft' and method 'onViewClicked'");
    target.titleLeft = Utils.castView(view, R.id.titleLeft, "field 'titleLeft'", ImageView.class);
    titleLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.titleCenter = Utils.findRequiredViewAsType(source, R.id.titleCenter, "field 'titleCenter'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.photoView = Utils.findRequiredViewAsType(source, R.id.photoView, "field 'photoView'", PhotoView.class);
    view = Utils.findRequiredView(source, R.id.titleRight, "field 'titleRight' and method 'onViewClicked'");
    // castView throws, naming the field, if the view with this id is not a TextView.
    target.titleRight = Utils.castView(view, R.id.titleRight, "field 'titleRight'", TextView.class);
    titleRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.noDataPage = Utils.findRequiredViewAsType(source, R.id.noDataPage, "field 'noDataPage'", RelativeLayout.class);
    target.loadingImg = Utils.findRequiredViewAsType(source, R.id.loadingImg, "field 'loadingImg'", ImageView.class);
    target.loadingPage = Utils.findRequiredViewAsType(source, R.id.loadingPage, "field 'loadingPage'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DocViewer target = this.target;
    // A second call finds target null and throws instead of unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleLeft = null;
    target.titleCenter = null;
    target.webView = null;
    target.photoView = null;
    target.titleRight = null;
    target.noDataPage = null;
    target.loadingImg = null;
    target.loadingPage = null;

    // Removing the listeners breaks the link from these views back to the activity, which the
    // anonymous listeners capture.
    titleLeftView.setOnClickListener(null);
    titleLeftView = null;
    titleRightView.setOnClickListener(null);
    titleRightView = null;
  }
}
