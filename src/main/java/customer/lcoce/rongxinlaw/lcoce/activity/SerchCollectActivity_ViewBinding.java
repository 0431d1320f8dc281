/*
 * Connects a SerchCollectActivity to its views. The constructor finds each required view by id,
 * stores it in the activity's field and sends clicks on both cancel views to onViewClicked through
 * debouncing listeners. It keeps its own references to those two views so that unbind can remove
 * their listeners. unbind clears the target and its fields and may be called only once.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.view.PullToRefreshListView;

public class SerchCollectActivity_ViewBinding implements Unbinder {
  private SerchCollectActivity target;

  private View imgCancleView;
  private View tvCancleView;

  @UiThread
  public SerchCollectActivity_ViewBinding(SerchCollectActivity target) {
    // The one-argument form searches the whole window's decor view, so setContentView must have
    // run before this.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SerchCollectActivity_ViewBinding(final SerchCollectActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws IllegalStateException, naming the quoted field, if the id is
    // missing or the view has a different type.
    target.edt = Utils.findRequiredViewAsType(source, R.id.edt, "field 'edt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.img_cancle, "field 'imgCancle' and method 'onViewClicked'");
    target.imgCancle = Utils.castView(view, R.id.img_cancle, "field 'imgCancle'", ImageView.class);
    imgCancleView = view;
    // The debouncing listener lets a quick double tap reach onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancle, "field 'tvCancle' and method 'onViewClicked'");
    target.tvCancle = Utils.castView(view, R.id.tv_cancle, "field 'tvCancle'", TextView.class);
    tvCancleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.collectListview2 = Utils.findRequiredViewAsType(source, R.id.collect_listview2, "field 'collectListview2'", PullToRefreshListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SerchCollectActivity target = this.target;
    // target is cleared before anything else, so a second call to unbind fails this check and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edt = null;
    target.imgCancle = null;
    target.tvCancle = null;
    target.collectListview2 = null;

    // The listeners are removed so these views no longer hold callbacks that point back at the
    // activity.
    imgCancleView.setOnClickListener(null);
    imgCancleView = null;
    tvCancleView.setOnClickListener(null);
    tvCancleView = null;
  }
}
