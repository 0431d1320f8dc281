/*
 * Adds a horizontal swipe to ListView rows. setAdapter wraps the caller's adapter so each row
 * becomes a MenuRow: the content view, with the menu's buttons laid out beyond its right edge and
 * shown by scrolling the row. On a down, dispatchTouchEvent picks the touched row and closes any
 * other open one. onInterceptTouchEvent and onTouchEvent then turn a mostly horizontal move past
 * the touch slop into a swipe, and the release settles the row open or closed. The fields touched
 * and opened are shared by the touch code, the rows' button clicks and the adapter.
 */
package customer.lcoce.rongxinlaw.lcoce.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import customer.lcoce.rongxinlaw.lcoce.bean.SwipeMenu;

/**
 * The list inside PullToRefreshListView. With a menu set, a row swiped to the left opens the
 * menu's buttons at its right edge; tapping one calls the OnMenuItemClickListener with the row's
 * adapter position, and the menu closes unless the listener returns true.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private final int touchSlop;
    private SwipeMenu menu;
    private OnMenuItemClickListener onMenuItemClickListener;
    /**
     * The row under the finger at the last down. It is null when there is no menu or the point is
     * not on a MenuRow, and while it is null onTouchEvent leaves gestures to ListView.
     */
    private MenuRow touched;
    /**
     * The row whose menu is open. At most one is kept, because a down on any other row closes it.
     */
    private MenuRow opened;
    private float downX;
    private float downY;
    /**
     * The touched row's scroll at the down, so dragging an already open row continues from where
     * its menu sits.
     */
    private int downOffset;
    private boolean swiping;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The menu that every row opens, or null for rows that do not swipe. */
    void setMenu(SwipeMenu menu) {
        this.menu = menu;
        // The open row may be showing buttons of the menu being replaced, so it is closed first.
        closeOpened();
        requestLayout();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        onMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // null is passed through so the adapter can still be cleared; anything else is wrapped so
        // its rows can carry the menu.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    private void closeOpened() {
        if (opened != null) {
            opened.scrollTo(0, 0);
            opened = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            // pointToPosition gives -1 when the point is off every row, and getChildAt returns
            // null for an index outside the visible children, so touched becomes null. Header and
            // footer views are not MenuRows and never swipe.
            View row = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
            touched = menu != null && row instanceof MenuRow ? (MenuRow) row : null;
            // A down on the open row itself keeps it open, so it can be dragged shut.
            if (opened != null && opened != touched) {
                closeOpened();
            }
            downOffset = touched == null ? 0 : touched.getScrollX();
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean startsSwipe(MotionEvent ev) {
        float dx = ev.getX() - downX;
        // A swipe needs more than touch slop sideways and more sideways than vertical movement.
        // With slop 16, dx -20 and dy 5 qualifies; dx -20 and dy 25 does not.
        return Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taking the gesture here stops clickable row content from keeping it once a swipe starts.
        if (touched != null && ev.getActionMasked() == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touched == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!swiping && startsSwipe(ev)) {
                    swiping = true;
                    // Keeps the pull-to-refresh parent from taking over the gesture mid-swipe.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // A cancel copy makes ListView's own handling drop the press, click and scroll
                    // tracking it began on the down.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    // Moving left grows the scroll. With downOffset 0, downX 300 and x 200, the
                    // row scrolls 100 px, which swipeTo clamps to the menu width.
                    touched.swipeTo(downOffset + (int) (downX - ev.getX()));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // Both UP and CANCEL settle the row, so an interrupted swipe does not leave it
                    // half open.
                    opened = touched.settle() ? touched : null;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** A row: the adapter's view, with the menu laid out to its right, shown by scrolling. */
    private class MenuRow extends ViewGroup {
        final View content;
        final LinearLayout menuView;
        SwipeMenu shownMenu;
        int position;

        MenuRow(Context context, View content) {
            super(context);
            this.content = content;
            menuView = new LinearLayout(context);
            addView(content);
            addView(menuView);
        }

        /**
         * Runs for every bind, new or recycled, and the scroll reset makes each bound row start
         * closed.
         */
        void bind(int position) {
            this.position = position;
            scrollTo(0, 0);
            // Buttons are rebuilt only when the list's menu has changed since this row last built
            // them.
            if (shownMenu == menu) {
                return;
            }
            shownMenu = menu;
            menuView.removeAllViews();
            if (menu == null) {
                return;
            }
            for (int i = 0; i < menu.items.size(); i++) {
                SwipeMenu.Item item = menu.items.get(i);
                TextView button = new TextView(getContext());
                button.setText(item.title);
                button.setTextColor(Color.WHITE);
                button.setTextSize(16);
                button.setGravity(Gravity.CENTER);
                button.setBackgroundColor(item.background);
                // The listener reads position from the row at click time, so a recycled row
                // reports its current adapter position.
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean keepOpen = onMenuItemClickListener != null
                                && onMenuItemClickListener.onMenuItemClick(MenuRow.this.position, shownMenu, index);
                        // Only the row recorded as open is closed.
                        if (!keepOpen && opened == MenuRow.this) {
                            closeOpened();
                        }
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
            }
        }

        void swipeTo(int offset) {
            // Clamped to 0 through the menu width, so the row neither scrolls right of its content
            // nor past the last button.
            scrollTo(Math.max(0, Math.min(offset, menuView.getMeasuredWidth())), 0);
        }

        /** Opens the menu if more than half of it shows, else closes it; true when open. */
        boolean settle() {
            // With a 160 px menu, a scroll of 90 opens it (180 > 160), while a scroll of 80 closes
            // it.
            boolean open = getScrollX() * 2 > menuView.getMeasuredWidth();
            scrollTo(open ? menuView.getMeasuredWidth() : 0, 0);
            return open;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            LayoutParams lp = content.getLayoutParams();
            // The content takes the list's width spec and its own layout height, or WRAP_CONTENT
            // when it has no layout params.
            content.measure(widthMeasureSpec, getChildMeasureSpec(heightMeasureSpec, 0,
                    lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
            int height = content.getMeasuredHeight();
            // Buttons keep their own widths and are stretched to the content's height.
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            // The row's width is the content's alone, so the menu lies outside the row and shows
            // only when scrolled in.
            setMeasuredDimension(content.getMeasuredWidth(), height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = content.getMeasuredWidth();
            content.layout(0, 0, width, content.getMeasuredHeight());
            menuView.layout(width, 0, width + menuView.getMeasuredWidth(), menuView.getMeasuredHeight());
        }
    }

    /** Wraps each row of the given adapter in a MenuRow. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : null;
            // The row's previous content is offered to the wrapped adapter as its convertView.
            View content = adapter.getView(position, row == null ? null : row.content, parent);
            // A new content view needs a new row. The view is first detached from any parent,
            // because a view that has a parent cannot be added to another.
            if (row == null || row.content != content) {
                if (content.getParent() instanceof ViewGroup) {
                    ((ViewGroup) content.getParent()).removeView(content);
                }
                row = new MenuRow(parent.getContext(), content);
            }
            // bind scrolls this row shut, so it must stop counting as the open row.
            if (row == opened) {
                opened = null;
            }
            row.bind(position);
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        /**
         * Passing the types through keeps recycling within one type, so a recycled row's content
         * matches what the wrapped adapter expects.
         */
        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
