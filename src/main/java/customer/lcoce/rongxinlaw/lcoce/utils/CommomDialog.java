package customer.lcoce.rongxinlaw.lcoce.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.view.CommomDialogNew;

/**
 * CommomDialogNew under the name its utils callers use, with the two switches they flip after
 * show(): the button row and the icon before the text.
 */
public class CommomDialog extends CommomDialogNew {

    public CommomDialog(Context context, String content) {
        super(context, content);
    }

    public CommomDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId, content, listener);
    }

    @Override
    public CommomDialog setPositiveButton(String name) {
        super.setPositiveButton(name);
        return this;
    }

    @Override
    public CommomDialog setNegativeButton(String name) {
        super.setNegativeButton(name);
        return this;
    }

    /** After show(): false hides the button row, as on the notices that close themselves. */
    public void setButtonInVisible(boolean visible) {
        if (visible) {
            findViewById(R.id.divider).setVisibility(View.VISIBLE);
            findViewById(R.id.operationLayout).setVisibility(View.VISIBLE);
        } else {
            setButtonInVisible();
        }
    }

    /** After show(): shows the icon resId before the text, or hides the icon. */
    public void setIcoBefVisible(boolean visible, int resId) {
        ImageView icoBef = (ImageView) findViewById(R.id.icoBef);
        icoBef.setImageResource(resId);
        icoBef.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
