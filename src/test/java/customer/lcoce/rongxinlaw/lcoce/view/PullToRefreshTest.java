/*
 * Drives two pull-to-refresh widgets under Robolectric with synthetic drags and taps, and records
 * each listener callback as a string in the calls list so that one assertion can check both which
 * callbacks fired and in what order. listView builds a three-row PullToRefreshListView whose
 * refresh and menu listeners both write to calls. The tests check three things: a second pull
 * before completion adds no callback, the swipe menu answers only under FunctionConfig.ALL, and
 * PullToRefreshLayout's refresh and load-more follow the direction set on its
 * PullableExpandableListView.
 */
package customer.lcoce.rongxinlaw.lcoce.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import customer.lcoce.rongxinlaw.lcoce.R;

/**
 * The pull family: PullToRefreshListView's pulls and swipe-to-delete menu (NoCredit, CaseDocuments,
 * MessageListActivity) and CaseProgress's PullToRefreshLayout around its PullableExpandableListView.
 */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test method, so this list starts empty in every test.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Builds a list with three rows and routes every refresh and menu callback into calls; a menu
     * entry records the adapter position and the title of the tapped item.
     */
    private PullToRefreshListView listView(PullToRefreshListView.FunctionConfig config) {
        PullToRefreshListView view = new PullToRefreshListView(context);
        view.init(context);
        view.setFunctionConfig(config);
        view.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, Arrays.asList("甲", "乙", "丙")));
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<SwipeMenuListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                calls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                calls.add("up");
            }
        });
        view.setOnMenuItemClickListener((position, menu, index) -> {
            calls.add("menu " + position + " " + menu.items.get(index).title);
            return false;
        });
        // Tests use the returned view for all later gestures.
        return Gestures.show(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Test
    public void listPullsCallBackOnceUntilCompleted() {
        PullToRefreshListView view = listView(PullToRefreshListView.FunctionConfig.REFRESH);
        // Two downward drags of 300 px give only one "down", because the first refresh is still
        // pending when the second drag runs.
        Gestures.drag(view, 100, 100, 100, 400);
        Gestures.drag(view, 100, 100, 100, 400);
        assertEquals(Collections.singletonList("down"), calls);
        // Completing the pull-down refresh lets the next downward drag call back again.
        view.onPullDownRefreshComplete();
        Gestures.drag(view, 100, 100, 100, 400);
        assertEquals(Arrays.asList("down", "down"), calls);
        // Ends the second refresh so the load part starts with no refresh pending.
        view.onPullDownRefreshComplete();

        // NoCredit: load only.
        calls.clear();
        // With pull refresh off, the downward drag adds nothing, and the two upward drags give one
        // "up" while the load is pending.
        view.setPullRefreshEnabled(false);
        Gestures.drag(view, 100, 100, 100, 400);
        Gestures.drag(view, 100, 400, 100, 100);
        Gestures.drag(view, 100, 400, 100, 100);
        assertEquals(Collections.singletonList("up"), calls);
        // Load completion uses setOnRefreshComplete, not onPullDownRefreshComplete.
        view.setOnRefreshComplete();
        Gestures.drag(view, 100, 400, 100, 100);
        assertEquals(Arrays.asList("up", "up"), calls);
    }

    /**
     * getChildAt indexes only the visible children, so the adapter position is shifted by the
     * first visible one; for example, position 1 with position 0 on top is child 1.
     */
    private float rowCenterY(PullToRefreshListView view, int position) {
        View row = view.getBaseListView().getChildAt(position - view.getFirstVisiblePosition());
        return (row.getTop() + row.getBottom()) / 2f;
    }

    @Test
    public void swipedRowOffersDeleteForItsPositionOnlyWithAll() {
        PullToRefreshListView view = listView(PullToRefreshListView.FunctionConfig.ALL);
        float y = rowCenterY(view, 1);
        // Drags leftward 250 px across row 1 to open its swipe menu, then taps 20 px inside the
        // right edge, where the menu item is expected.
        Gestures.drag(view, 300, y, 50, y);
        Gestures.tap(view, view.getWidth() - 20, y);
        assertEquals(Collections.singletonList("menu 1 删除"), calls);

        calls.clear();
        // A second tap at the same spot adds nothing, which shows that the first tap closed the
        // menu.
        Gestures.tap(view, view.getWidth() - 20, y);
        assertEquals("the menu closed after the tap", Collections.emptyList(), calls);

        // Reuses y from the first list, which has the same rows and size; under REFRESH the same
        // swipe and tap must produce no menu callback.
        PullToRefreshListView plain = listView(PullToRefreshListView.FunctionConfig.REFRESH);
        Gestures.drag(plain, 300, y, 50, y);
        Gestures.tap(plain, plain.getWidth() - 20, y);
        assertEquals(Collections.emptyList(), calls);
    }

    @Test
    public void layoutAsksItsPullableChildAndCallsRefreshAndLoadMore() {
        View page = LayoutInflater.from(context).inflate(R.layout.fragment_case_progress, null);
        PullToRefreshLayout layout = (PullToRefreshLayout) page.findViewById(R.id.refreshLayout);
        PullableExpandableListView content = (PullableExpandableListView) page.findViewById(R.id.elvContent);
        // Two groups with empty child lists, so the list shows just two group rows.
        List<Map<String, String>> groups = Arrays.asList(Collections.singletonMap("t", "一"), Collections.singletonMap("t", "二"));
        List<List<Map<String, String>>> children = Arrays.asList(new ArrayList<>(), new ArrayList<>());
        content.setAdapter(new SimpleExpandableListAdapter(context, groups, android.R.layout.simple_list_item_1,
                new String[]{"t"}, new int[]{android.R.id.text1}, children, android.R.layout.simple_list_item_1,
                new String[]{"t"}, new int[]{android.R.id.text1}));
        layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                calls.add("refresh");
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                calls.add("more");
            }
        });
        Gestures.show(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // As with the list view, only the first of two downward drags calls onRefresh.
        Gestures.drag(layout, 100, 100, 100, 400);
        Gestures.drag(layout, 100, 100, 100, 400);
        assertEquals(Collections.singletonList("refresh"), calls);
        // After stopRefresh the header, which is the layout's first child, must read 刷新成功.
        layout.stopRefresh(0);
        TextView headerText = (TextView) layout.getChildAt(0).findViewById(R.id.view_loading_text);
        assertEquals("刷新成功", headerText.getText().toString());
        // Lets pending main-thread work run before the next pull.
        Gestures.idle();

        // An upward drag of 300 px reaches onLoadMore once the refresh has been stopped.
        Gestures.drag(layout, 100, 400, 100, 100);
        assertEquals(Arrays.asList("refresh", "more"), calls);
        layout.stopLoadmore(0);
        Gestures.idle();

        // CaseProgress after an empty page: pull down only.
        content.setFunction(PullableExpandableListView.PULL_DOWN);
        // After setFunction(PULL_DOWN), the upward drag adds nothing and the downward drag adds a
        // third entry, "refresh".
        Gestures.drag(layout, 100, 400, 100, 100);
        Gestures.drag(layout, 100, 100, 100, 400);
        assertEquals(Arrays.asList("refresh", "more", "refresh"), calls);
    }
}
