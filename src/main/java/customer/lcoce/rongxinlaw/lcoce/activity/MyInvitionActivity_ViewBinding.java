/*
 * Fills MyInvitionActivity's five view fields from its layout by id, failing at once if any view
 * is missing or has the wrong type. No listeners are set, so unbind only clears those fields and
 * may run once.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import customer.lcoce.rongxinlaw.lcoce.R;

public class MyInvitionActivity_ViewBinding implements Unbinder {
    private MyInvitionActivity target;

    @UiThread
    public MyInvitionActivity_ViewBinding(MyInvitionActivity target) {
        // Looks the ids up under the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyInvitionActivity_ViewBinding(MyInvitionActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws with the field name if the id is absent or the view is not
        // of the given class.
        target.rlImg = Utils.findRequiredViewAsType(source, R.id.rl_img, "field 'rlImg'", RelativeLayout.class);
        target.textCenter = Utils.findRequiredViewAsType(source, R.id.text_center, "field 'textCenter'", TextView.class);
        // v1 is bound as a plain View, so no cast is checked.
        target.v1 = Utils.findRequiredView(source, R.id.v1, "field 'v1'");
        target.wv = Utils.findRequiredViewAsType(source, R.id.wv, "field 'wv'", WebView.class);
        target.src = Utils.findRequiredViewAsType(source, R.id.src, "field 'src'", ScrollView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyInvitionActivity target = this.target;
        // Nulling target first makes any repeated unbind throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlImg = null;
        target.textCenter = null;
        target.v1 = null;
        target.wv = null;
        target.src = null;
    }
}
