/*
 * Looks up the activity's five title and list views by id and assigns them to its fields, throwing
 * if any required view is missing. unbind clears those fields and may run only once; a second call
 * throws IllegalStateException.
 */
package customer.lcoce.rongxinlaw.lcoce.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.view.PullToRefreshListView;

//方便界面的绑定
public class MessageListActivity_ViewBinding implements Unbinder {
  private MessageListActivity target;

  @UiThread
  public MessageListActivity_ViewBinding(MessageListActivity target) {
    // Without a source view, lookups search the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageListActivity_ViewBinding(MessageListActivity target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.titleLeft = Utils.findRequiredView(source, R.id.titleLeft, "field 'titleLeft'");
    target.messageList = Utils.findRequiredViewAsType(source, R.id.messageList, "field 'messageList'", PullToRefreshListView.class);
    target.titleShadow = Utils.findRequiredView(source, R.id.titleShadow, "field 'titleShadow'");
    target.statusBar = Utils.findRequiredView(source, R.id.statusBar, "field 'statusBar'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageListActivity target = this.target;
    // target is nulled after the first unbind, which is how a repeated call is detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.titleLeft = null;
    target.messageList = null;
    target.titleShadow = null;
    target.statusBar = null;
  }
}
