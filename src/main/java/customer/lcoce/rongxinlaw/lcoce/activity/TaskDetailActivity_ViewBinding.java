/*
 * Connects TaskDetailActivity's annotated fields and click handler to the views of its layout, and
 * undoes this on unbind. The constructor looks up each id under the given root and writes the view
 * into the matching activity field. ButterKnife's helpers fail on a view that is missing or of the
 * wrong type. The back arrow also gets a debounced click listener that forwards to onViewClicked.
 * unbind first clears target, then every field and the listener.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.view.PullToRefreshLayout;
import customer.lcoce.rongxinlaw.lcoce.view.PullableExpandableListView;

import de.hdodenhof.circleimageview.CircleImageView;

public class TaskDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; null after unbind, which is how a repeated unbind is detected.
   */
  private TaskDetailActivity target;

  /**
   * Kept only so unbind can remove the click listener it set.
   */
  private View headViewLeftImgView;

  @UiThread
  public TaskDetailActivity_ViewBinding(TaskDetailActivity target) {
    // Uses the window's decor view as the search root, so the activity's content must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TaskDetailActivity_ViewBinding(final TaskDetailActivity target, View source) {
    this.target = target;

    View view;
    // The description text goes into the error raised when the id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.head_view_left_img, "field 'headViewLeftImg' and method 'onViewClicked'");
    // Checks that the found view is an ImageView before storing it.
    target.headViewLeftImg = Utils.castView(view, R.id.head_view_left_img, "field 'headViewLeftImg'", ImageView.class);
    headViewLeftImgView = view;
    // ButterKnife's debouncing listener ignores clicks that follow another too closely, then calls
    // the activity's handler with the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.headViewTitleText = Utils.findRequiredViewAsType(source, R.id.head_view_title_text, "field 'headViewTitleText'", TextView.class);
    target.taskName = Utils.findRequiredViewAsType(source, R.id.taskName, "field 'taskName'", TextView.class);
    target.isFinishIco = Utils.findRequiredViewAsType(source, R.id.isFinishIco, "field 'isFinishIco'", ImageView.class);
    target.subTaskName = Utils.findRequiredViewAsType(source, R.id.subTaskName, "field 'subTaskName'", TextView.class);
    target.lawyerTV = Utils.findRequiredViewAsType(source, R.id.lawyerTV, "field 'lawyerTV'", TextView.class);
    target.lawyersLayout = Utils.findRequiredViewAsType(source, R.id.lawyersLayout, "field 'lawyersLayout'", LinearLayout.class);
    target.finishTime = Utils.findRequiredViewAsType(source, R.id.finishTime, "field 'finishTime'", TextView.class);
    target.finishDate = Utils.findRequiredViewAsType(source, R.id.finishDate, "field 'finishDate'", TextView.class);
    target.finishTimeLayout = Utils.findRequiredViewAsType(source, R.id.finishTimeLayout, "field 'finishTimeLayout'", LinearLayout.class);
    target.elvContent = Utils.findRequiredViewAsType(source, R.id.elvContent, "field 'elvContent'", PullableExpandableListView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", PullToRefreshLayout.class);
    target.finishLawyerLayout = Utils.findRequiredViewAsType(source, R.id.finishLawyerLayout, "field 'finishLawyerLayout'", LinearLayout.class);
    target.lawyerIco = Utils.findRequiredViewAsType(source, R.id.lawyerIco, "field 'lawyerIco'", CircleImageView.class);
    target.lawyerTxt = Utils.findRequiredViewAsType(source, R.id.lawyerTxt, "field 'lawyerTxt'", TextView.class);
    // dividerOne is typed as a plain View, so no cast check is needed.
    target.dividerOne = Utils.findRequiredView(source, R.id.dividerOne, "field 'dividerOne'");
    target.noDataTxt = Utils.findRequiredViewAsType(source, R.id.noDataTxt, "field 'noDataTxt'", TextView.class);
    target.srlayout = Utils.findRequiredViewAsType(source, R.id.srlayout, "field 'srlayout'", SwipeRefreshLayout.class);
    target.noDataPage = Utils.findRequiredViewAsType(source, R.id.noDataPage, "field 'noDataPage'", RelativeLayout.class);
    target.noDataImg = Utils.findRequiredViewAsType(source, R.id.noDataImg, "field 'noDataImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskDetailActivity target = this.target;
    // A second unbind finds target already null and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headViewLeftImg = null;
    target.headViewTitleText = null;
    target.taskName = null;
    target.isFinishIco = null;
    target.subTaskName = null;
    target.lawyerTV = null;
    target.lawyersLayout = null;
    target.finishTime = null;
    target.finishDate = null;
    target.finishTimeLayout = null;
    target.elvContent = null;
    target.refreshLayout = null;
    target.finishLawyerLayout = null;
    target.lawyerIco = null;
    target.lawyerTxt = null;
    target.dividerOne = null;
    target.noDataTxt = null;
    target.srlayout = null;
    target.noDataPage = null;
    target.noDataImg = null;

    // Removing the listener ends its reference to the activity as well as the field.
    headViewLeftImgView.setOnClickListener(null);
    headViewLeftImgView = null;
  }
}
