/*
 * Drives a header and a footer LoadingLayout from the list's own touch handling. onTouchEvent
 * divides each finger move by FRICTION. It grows the header when the list is at its top, or adds
 * to footerPull when the list is at its end. The release then starts a refresh or a load, or
 * resets them. The IXListViewListener does the work and must call stopRefresh or stopLoadMore to
 * put the views back, and setPullLoadEnable must be on for any load to start.
 */
package customer.lcoce.rongxinlaw.lcoce.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import customer.lcoce.rongxinlaw.lcoce.Interface.ILoadingLayout.State;

/**
 * A ListView with its own pull-to-refresh header and load-more footer. The header is always the
 * first row (position 0, so the adapter's rows start at position 1) and the footer the last; both
 * are left out of item clicks. Pulling the list down past the header's height starts a refresh,
 * pulling it up at its end (or tapping the footer) loads more.
 */
public class XListView extends ListView {
    /**
     * Finger movement is divided by this, so a 90 px drag moves the header 50 px.
     */
    private static final float FRICTION = 1.8f;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final LoadingLayout header;
    private final LoadingLayout footer;
    private IXListViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean needCalaHeight;
    /**
     * -1 marks that there is no previous y, so the first move afterwards measures from itself.
     */
    private float lastY = -1;
    /**
     * Visible header height in pixels, never below 0.
     */
    private float headerHeight;
    /**
     * Upward pull gathered toward the footer during one gesture; it does not resize the footer.
     */
    private float footerPull;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new LoadingLayout(context, true);
        header.setVisibleHeight(0);
        // false keeps the header out of selection and clicks. The footer is added selectable so a
        // tap on it reaches performItemClick.
        addHeaderView(header, null, false);
        footer = new LoadingLayout(context, false);
        footer.setVisibleHeight(0);
        addFooterView(footer, null, true);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        // A running refresh keeps its header until stopRefresh.
        if (!enable && header.getState() != State.REFRESHING) {
            setHeaderHeight(0);
        }
    }

    /** Shows or hides the footer; load-more only runs while it is shown. */
    public void setPullLoadEnable(boolean enable) {
        // Returning early leaves the footer's height alone when nothing changes.
        if (pullLoadEnable == enable) {
            return;
        }
        pullLoadEnable = enable;
        footer.setVisibleHeight(enable ? -1 : 0);
    }

    public void setFooterTextStr(String idle, String loading) {
        footer.setTexts(idle, loading);
    }

    /** For a list inside a scrolling page: measures every row instead of scrolling them. */
    public void setNeedCalaHeight(boolean needCalaHeight) {
        this.needCalaHeight = needCalaHeight;
        requestLayout();
    }

    public void stopRefresh() {
        // Nothing happens unless a refresh is running, so a late or repeated call cannot collapse
        // a header that is being pulled.
        if (header.getState() == State.REFRESHING) {
            header.setState(State.RESET);
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (footer.getState() == State.REFRESHING) {
            footer.setState(State.RESET);
        }
    }

    private void setHeaderHeight(float height) {
        headerHeight = Math.max(0, height);
        header.setVisibleHeight((int) headerHeight);
    }

    private void startLoadMore() {
        // A load already running blocks another, so repeated pulls or taps call onLoadMore once
        // until stopLoadMore.
        if (!pullLoadEnable || footer.getState() == State.REFRESHING) {
            return;
        }
        footer.setState(State.REFRESHING);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private boolean atEnd() {
        // getCount includes the header and footer, so this checks whether the footer row is
        // visible.
        if (getLastVisiblePosition() != getCount() - 1) {
            return false;
        }
        View last = getChildAt(getChildCount() - 1);
        // The last child's bottom must sit within the bottom padding; with no children, the list
        // counts as at its end.
        return last == null || last.getBottom() <= getHeight() - getPaddingBottom();
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        // A footer tap loads more instead of reaching the item click listener.
        if (view == footer) {
            startLoadMore();
            return true;
        }
        return super.performItemClick(view, position, id);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A child may consume the down so that onTouchEvent never sees it; recording y here
            // still gives the first move a base.
            lastY = ev.getRawY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                footerPull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY == -1) {
                    lastY = ev.getRawY();
                }
                // A positive dy is a downward drag.
                float dy = (ev.getRawY() - lastY) / FRICTION;
                lastY = ev.getRawY();
                boolean refreshing = header.getState() == State.REFRESHING;
                // The header follows the finger only at the top of the list, and only while it is
                // showing or the drag goes down. Dragging up shrinks it until setHeaderHeight
                // stops it at 0.
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
                        && (headerHeight > 0 || dy > 0)) {
                    setHeaderHeight(headerHeight + dy);
                    // Passes the pull as a share of the header's full content: 120 px against a
                    // 100 px content gives 1.2.
                    header.onPull(headerHeight / header.getContentSize());
                    // Keeps the first row, the header, at the top while it grows.
                    setSelection(0);
                } else if (pullLoadEnable && footer.getState() != State.REFRESHING && atEnd()
                        && (footerPull > 0 || dy < 0)) {
                    // Moving up adds to the pull: a dy of -30 adds 30. Moving back down lowers it,
                    // but not below 0.
                    footerPull = Math.max(0, footerPull - dy);
                    footer.onPull(footerPull / footer.getContentSize());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                // A header in the release state stays at its full content height while refreshing;
                // a header in any other state that is not refreshing collapses.
                if (header.getState() == State.RELEASE_TO_REFRESH) {
                    header.setState(State.REFRESHING);
                    setHeaderHeight(header.getContentSize());
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else if (header.getState() != State.REFRESHING) {
                    header.setState(State.RESET);
                    setHeaderHeight(0);
                }
                // A footer released in the release state starts a load, while one still in the
                // pull state only resets.
                if (footer.getState() == State.RELEASE_TO_REFRESH) {
                    footer.setState(State.RESET);
                    startLoadMore();
                } else if (footer.getState() == State.PULL_TO_REFRESH) {
                    footer.setState(State.RESET);
                }
                footerPull = 0;
                break;
        }
        // super still runs, so the list scrolls and handles clicks as usual.
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (needCalaHeight) {
            // A huge AT_MOST height makes ListView measure every row and take their total height.
            // The shift keeps the size inside MeasureSpec's size bits, since the top two bits hold
            // the mode.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
