/*
 * Adds pulls to a SwipeMenuListView. createRefreshableView supplies the list, and every other
 * method works on the list returned by getRefreshableView. The pull-down and pull-up checks accept
 * a pull only when that list sits at its top or bottom edge. init builds the delete menu, and
 * setFunctionConfig hands that menu to the list or takes it away. Every remaining public method
 * passes its call straight to the inner list.
 */
package customer.lcoce.rongxinlaw.lcoce.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import customer.lcoce.rongxinlaw.lcoce.bean.SwipeMenu;

/**
 * A SwipeMenuListView with pull-down refresh and pull-up load. FunctionConfig.REFRESH gives the
 * pulls only; ALL adds a "删除" button that each row shows when swiped to the left.
 */
public class PullToRefreshListView extends PullToRefreshBase<SwipeMenuListView> {

    /**
     * REFRESH leaves rows with no menu; ALL gives every row deleteMenu.
     */
    public enum FunctionConfig {
        REFRESH,
        ALL
    }

    /**
     * Null until init runs, so setFunctionConfig(ALL) before init hands the list no menu and rows
     * do not swipe.
     */
    private SwipeMenu deleteMenu;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected SwipeMenuListView createRefreshableView(Context context) {
        return new SwipeMenuListView(context);
    }

    /** Prepares the delete menu, sized for the given screen. */
    public void init(Context context) {
        deleteMenu = new SwipeMenu();
        // 80 dp in pixels: at density 2.0 the button is 160 px wide.
        int width = (int) (80 * context.getResources().getDisplayMetrics().density);
        deleteMenu.items.add(new SwipeMenu.Item("删除", Color.rgb(0xF9, 0x3F, 0x25), width));
    }

    public void setFunctionConfig(FunctionConfig config) {
        getRefreshableView().setMenu(config == FunctionConfig.ALL ? deleteMenu : null);
    }

    @Override
    protected boolean isReadyForPullDown() {
        SwipeMenuListView list = getRefreshableView();
        View first = list.getChildAt(0);
        // An empty list may always be pulled. Otherwise the first row must be showing with its top
        // at or below the top padding, so a list scrolled even one pixel down does not start a
        // refresh.
        return list.getCount() == 0
                || (list.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= list.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullUp() {
        SwipeMenuListView list = getRefreshableView();
        View last = list.getChildAt(list.getChildCount() - 1);
        // Mirror of the pull-down test: the last row must be showing with its bottom at or above
        // the bottom padding.
        return list.getCount() == 0 || (list.getLastVisiblePosition() == list.getCount() - 1
                && last != null && last.getBottom() <= list.getHeight() - list.getPaddingBottom());
    }

    public SwipeMenuListView getBaseListView() {
        return getRefreshableView();
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setOnMenuItemClickListener(SwipeMenuListView.OnMenuItemClickListener listener) {
        getRefreshableView().setOnMenuItemClickListener(listener);
    }

    public void smoothScrollToPosition(int position) {
        getRefreshableView().smoothScrollToPosition(position);
    }

    public int getFirstVisiblePosition() {
        return getRefreshableView().getFirstVisiblePosition();
    }

    public int getLastVisiblePosition() {
        return getRefreshableView().getLastVisiblePosition();
    }
}
