/*
 * Checks three custom views under Robolectric by recording their callbacks in calls. It checks the
 * star value RatingBar reports for a tap or drag and that it stays silent when not clickable. It
 * checks that SwitchView only asks its listener for the opposite state and never flips itself. It
 * checks that JDAdverView, fed by JDViewAdapter, rolls its notices every 3000 ms and wraps around
 * until stop.
 */
package customer.lcoce.rongxinlaw.lcoce.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.adapter.JDViewAdapter;
import customer.lcoce.rongxinlaw.lcoce.bean.HomeServiceStatus;

/**
 * The rating bars of the feedback screens, the switch of NewMessageActivity / ServiceFeedbackActivity
 * and Home's rolling notices.
 */
@RunWith(RobolectricTestRunner.class)
public class SmallViewsTest {
    /**
     * Holds Objects because ratings arrive as Float and switch events as Strings.
     */
    private final List<Object> calls = new ArrayList<>();

    @Test
    public void ratingReportsTheTouchedStarAndIgnoresTouchWhenNotClickable() {
        RatingBar rating = new RatingBar(RuntimeEnvironment.getApplication(), null);
        rating.setOnRatingChangeListener(calls::add);
        Gestures.show(rating, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Assumes five stars of equal width; for example, a 200 px bar gives 40 px per star, and a
        // tap at 100 px lands in the third star, which the test expects to be reported as 3.
        float star = rating.getWidth() / 5f;

        Gestures.tap(rating, star * 2.5f, rating.getHeight() / 2f);
        assertEquals(Collections.singletonList(3f), calls);
        // A drag ending at 0.2 of the first star must leave 1 as the last reported value.
        Gestures.drag(rating, star * 2.5f, 5, star * 0.2f, 5);
        assertEquals(1f, calls.get(calls.size() - 1));

        calls.clear();
        // setStar adds no entry, since calls is still empty at the assertion; the tap itself is
        // ignored once the bar is not clickable.
        rating.setStar(4);
        rating.setClickable(false);
        Gestures.tap(rating, star * 4.5f, rating.getHeight() / 2f);
        assertEquals(Collections.emptyList(), calls);
    }

    @Test
    public void switchAsksForTheOtherStateAndLeavesTheFlipToItsListener() {
        SwitchView switchView = new SwitchView(RuntimeEnvironment.getApplication(), null);
        switchView.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                calls.add("on");
            }

            @Override
            public void toggleToOff(SwitchView view) {
                calls.add("off");
            }
        });
        Gestures.show(switchView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both taps ask for "on", because the switch stays closed until setOpened changes it;
        // after that the tap asks for "off".
        Gestures.tap(switchView, 10, 10);
        Gestures.tap(switchView, 10, 10);
        switchView.setOpened(true);
        Gestures.tap(switchView, 10, 10);
        assertEquals(Arrays.asList("on", "on", "off"), calls);
    }

    private static HomeServiceStatus.ListBean notice(String describe) {
        HomeServiceStatus.ListBean bean = new HomeServiceStatus.ListBean();
        bean.describe = describe;
        bean.realname = "王";
        // handleTime is the current time in whole seconds, cast to int.
        bean.handleTime = (int) (System.currentTimeMillis() / 1000);
        return bean;
    }

    /**
     * The shown notice is the visible child with no vertical offset; gives null when none matches.
     */
    private static String shownNotice(JDAdverView view) {
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && child.getTranslationY() == 0) {
                return ((TextView) child.findViewById(R.id.content)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void noticesRollToTheNextAndBackToTheFirstUntilStopped() {
        JDAdverView view = new JDAdverView(RuntimeEnvironment.getApplication(), null);
        Gestures.show(view, ViewGroup.LayoutParams.MATCH_PARENT, 40);
        view.setAdapter(new JDViewAdapter(Arrays.asList(notice("合同审核完成"), notice("案件已立案"))));
        // After start and an idle the first notice shows, and each 3000 ms of main-looper time
        // advances one notice, so two steps bring back the first.
        view.start();
        Gestures.idle();
        assertEquals("合同审核完成", shownNotice(view));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("案件已立案", shownNotice(view));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("合同审核完成", shownNotice(view));

        // stop is called while the first notice shows; 6000 ms later the same notice must still be
        // displayed.
        view.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertEquals("合同审核完成", shownNotice(view));
    }
}
