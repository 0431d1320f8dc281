package customer.lcoce.rongxinlaw.lcoce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The layouts of the main screens, account, home, articles and messages inflate, and the resources
 * that the code casts or compares have the kind it expects.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenLayoutsTest {
    private static final int[] LAYOUTS = {
            R.layout.activity_about_lv_zhe, R.layout.activity_about_us, R.layout.activity_ad_launcher,
            R.layout.activity_article, R.layout.activity_change_password, R.layout.activity_city_location,
            R.layout.activity_consult_online, R.layout.activity_feedback, R.layout.activity_m_tab_layout,
            R.layout.activity_more_info, R.layout.activity_my_share, R.layout.activity_new_version,
            R.layout.activity_set_my_info, R.layout.activity_set_password, R.layout.activity_setting,
            R.layout.activity_user_service, R.layout.activity_verify_phone, R.layout.call_phone_pop,
            R.layout.chat_item_left, R.layout.chat_item_right, R.layout.click_file_layout,
            R.layout.dialog_commom_new, R.layout.head_item, R.layout.item_city, R.layout.item_notice,
            R.layout.layout_call_private_counselor, R.layout.layout_dynamic_msg, R.layout.layout_hor,
            R.layout.layout_notification_list_itme, R.layout.layout_share_to_other_friend,
            R.layout.layout_tishi, R.layout.login_by_normal, R.layout.login_by_phone,
            R.layout.m_notification_layout, R.layout.message_list_template, R.layout.more_info_item,
            R.layout.set_something, R.layout.activity_get_city, R.layout.activity_main,
            R.layout.activity_new_message, R.layout.activity_notification_list, R.layout.activity_web_browser,
            R.layout.fragment_message_list, R.layout.fragment_tablayout, R.layout.layout_login, R.layout.me,
            R.layout.fragment_home,
    };

    private final Context context =
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    private View inflate(int layout) {
        return LayoutInflater.from(context).inflate(layout, new FrameLayout(context), false);
    }

    @Test
    public void everyLayoutInflates() {
        for (int layout : LAYOUTS) {
            try {
                inflate(layout);
            } catch (RuntimeException e) {
                throw new AssertionError(context.getResources().getResourceEntryName(layout), e);
            }
        }
    }

    @Test
    public void castBackgroundsAndParentsHaveTheExpectedKind() {
        assertTrue(ContextCompat.getDrawable(context, R.drawable.lawyer_head_image) instanceof GradientDrawable);
        assertTrue(ContextCompat.getDrawable(context, R.drawable.loading_ico_anim) instanceof AnimationDrawable);
        assertTrue(inflate(R.layout.layout_notification_list_itme).findViewById(R.id.time).getBackground()
                instanceof GradientDrawable);
        assertTrue(inflate(R.layout.message_list_template).findViewById(R.id.head_ico_text).getBackground()
                instanceof GradientDrawable);
        assertTrue(inflate(R.layout.activity_ad_launcher).findViewById(R.id.statusBar).getParent()
                instanceof ConstraintLayout);
        assertEquals(0, R.styleable.AngleView_borderColor);
        assertEquals(1, R.styleable.AngleView_fillColor);
    }

    @Test
    public void toggledIconsCompareByConstantState() {
        int[][] pairs = {{R.drawable.down3x, R.drawable.up3x}, {R.drawable.chosen_1110_3x, R.drawable.unselected_3x}};
        for (int[] pair : pairs) {
            assertEquals(ContextCompat.getDrawable(context, pair[0]).getConstantState(),
                    ContextCompat.getDrawable(context, pair[0]).getConstantState());
            assertNotEquals(ContextCompat.getDrawable(context, pair[0]).getConstantState(),
                    ContextCompat.getDrawable(context, pair[1]).getConstantState());
        }
    }
}
