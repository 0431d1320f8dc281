/*
 * Checks XListView under Robolectric against a fresh three-row list built in setUp, whose click,
 * refresh and load listeners only record positions or counts. Helpers map adapter positions to
 * child views, tap row centres and read the footer's loading text. The tests check that position 0
 * is the header, so data rows arrive one position late. They check that refresh and load-more fire
 * once per pull until stopRefresh or stopLoadMore, and not at all while disabled.
 */
package customer.lcoce.rongxinlaw.lcoce.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import customer.lcoce.rongxinlaw.lcoce.R;

/** XListView: the header row at position 0, pull-down refresh and load-more, as the list screens use them. */
@RunWith(RobolectricTestRunner.class)
public class XListViewTest {
    private final List<String> data = Arrays.asList("甲", "乙", "丙");
    /**
     * Holds the adapter positions passed to the click listener.
     */
    private final List<Integer> clicks = new ArrayList<>();
    private int refreshes;
    private int loads;
    private XListView list;

    @Before
    public void setUp() {
        list = new XListView(RuntimeEnvironment.getApplication(), null);
        list.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1, data));
        list.setOnItemClickListener((parent, view, position, id) -> clicks.add(position));
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }

            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        Gestures.show(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Turns an adapter position into a visible child; position 0 is the header while the list is
     * scrolled to the top.
     */
    private View row(int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private void tap(View row) {
        Gestures.tap(list, list.getWidth() / 2f, (row.getTop() + row.getBottom()) / 2f);
    }

    /**
     * Finds a data row by its text; only TextView children are compared, and a miss fails the test
     * through the AssertionError.
     */
    private View rowShowing(String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                return child;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /**
     * Reads the footer's text, which is the list's last position once load-more is enabled.
     */
    private String footerText() {
        return ((TextView) row(list.getCount() - 1).findViewById(R.id.view_loading_text)).getText().toString();
    }

    @Test
    public void tappedDataRowArrivesOneBehindItsIndexAndFooterTapLoadsMore() {
        list.setPullLoadEnable(true);
        Gestures.idle();
        tap(rowShowing("乙"));
        assertEquals(1, clicks.size());
        // The click reports 2 for 乙, whose data index is 1, because the header takes position 0.
        assertEquals("乙", data.get(clicks.get(0) - 1));

        // Tapping the footer starts a load and adds no item click.
        tap(row(list.getCount() - 1));
        assertEquals(1, loads);
        assertEquals(1, clicks.size());
    }

    @Test
    public void pullDownRefreshesOncePerPullUntilStopped() {
        // A 40 px drag stays under the refresh threshold, whereas the 280 px drag below triggers a
        // refresh.
        Gestures.drag(list, 100, 20, 100, 60);
        assertEquals("a short pull does not refresh", 0, refreshes);

        Gestures.drag(list, 100, 20, 100, 300);
        assertEquals(1, refreshes);
        assertEquals("the header stays open while refreshing", true, row(0).getHeight() > 0);
        Gestures.drag(list, 100, 20, 100, 300);
        assertEquals("no second refresh while one runs", 1, refreshes);

        list.stopRefresh();
        Gestures.idle();
        // After stopRefresh and an idle, the header collapses to zero height.
        assertEquals(0, row(0).getHeight());
        Gestures.drag(list, 100, 20, 100, 300);
        assertEquals(2, refreshes);

        list.stopRefresh();
        // With refresh disabled a full pull leaves the count at 2.
        list.setPullRefreshEnable(false);
        Gestures.drag(list, 100, 20, 100, 300);
        assertEquals(2, refreshes);
    }

    @Test
    public void pullUpAtTheEndLoadsMoreWithTheFooterTexts() {
        Gestures.drag(list, 100, 300, 100, 20);
        assertEquals("load-more is off until enabled", 0, loads);

        list.setPullLoadEnable(true);
        // The first text shows while idle and the second while a load runs; after stopLoadMore the
        // first is back without any idle.
        list.setFooterTextStr("上拉查看更多", "正在加载...");
        Gestures.idle();
        assertEquals("上拉查看更多", footerText());
        Gestures.drag(list, 100, 300, 100, 20);
        assertEquals(1, loads);
        assertEquals("正在加载...", footerText());
        Gestures.drag(list, 100, 300, 100, 20);
        assertEquals("no second load while one runs", 1, loads);

        list.stopLoadMore();
        assertEquals("上拉查看更多", footerText());
        Gestures.drag(list, 100, 300, 100, 20);
        assertEquals(2, loads);
    }
}
