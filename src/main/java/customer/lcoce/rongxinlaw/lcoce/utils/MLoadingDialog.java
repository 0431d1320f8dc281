package customer.lcoce.rongxinlaw.lcoce.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import customer.lcoce.rongxinlaw.lcoce.R;

/**
 * The loading dialog shown while a request runs: a spinner over "加载中..." or a given text.
 */
public class MLoadingDialog {

    /** Creates and shows the dialog; the back key closes it. */
    public static Dialog showAndCreateDialog(Context context) {
        return showAndCreateDialogs(context, context.getString(R.string.util_loading));
    }

    public static Dialog showAndCreateDialogs(Context context, String msg) {
        Dialog dialog = new Dialog(context, R.style.util_LoadingDialog);
        dialog.setContentView(R.layout.util_loading_dialog);
        ((TextView) dialog.findViewById(R.id.util_loading_text)).setText(msg);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /** Closes the dialog from any thread; a null or closed dialog is left alone. */
    public static void closeDialog(final Dialog dialog) {
        if (dialog == null) return;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    closeDialog(dialog);
                }
            });
            return;
        }
        if (dialog.isShowing()) dialog.dismiss();
    }
}
