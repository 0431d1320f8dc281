package customer.lcoce.rongxinlaw.lcoce.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import customer.lcoce.rongxinlaw.lcoce.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The "提交成功" notice, the login question of the share screen, and the loading dialog. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    @Test
    public void successNoticeHidesItsButtonsAndShowsItsIcon() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommomDialog dialog = new CommomDialog(activity, " 提交成功");
        dialog.show();
        dialog.setButtonInVisible(false);
        dialog.setNoTitle();
        dialog.setIcoCancelVisible(true, null);
        dialog.setIcoBefVisible(true, R.drawable.success_3x);
        assertEquals(View.GONE, dialog.findViewById(R.id.operationLayout).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.icoBef).getVisibility());
        assertNotNull(((ImageView) dialog.findViewById(R.id.icoBef)).getDrawable());
        assertEquals(" 提交成功", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void questionNamesItsButtonsAndReportsTheAnswer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] confirmed = new boolean[1];
        CommomDialog dialog = new CommomDialog(activity, R.style.dialog, "登录后才能分享，是否登录？", new CommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog d, boolean confirm) {
                confirmed[0] = confirm;
                d.dismiss();
            }
        }).setPositiveButton("是").setNegativeButton("否");
        dialog.show();
        dialog.setIcoBefVisible(false, R.drawable.success_3x);
        assertEquals(View.GONE, dialog.findViewById(R.id.icoBef).getVisibility());
        assertEquals("否", ((TextView) dialog.findViewById(R.id.cancel)).getText().toString());
        TextView yes = (TextView) dialog.findViewById(R.id.submit);
        assertEquals("是", yes.getText().toString());
        yes.performClick();
        assertTrue(confirmed[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loadingDialogClosesFromAWorkerThread() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Dialog loading = MLoadingDialog.showAndCreateDialogs(activity, "努力上传中...");
        assertTrue(loading.isShowing());
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                MLoadingDialog.closeDialog(loading);
            }
        });
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());
    }
}
