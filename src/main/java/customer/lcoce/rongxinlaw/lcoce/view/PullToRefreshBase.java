package customer.lcoce.rongxinlaw.lcoce.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import customer.lcoce.rongxinlaw.lcoce.Interface.ILoadingLayout.State;

/**
 * Wraps a refreshable view T between a pull-down header and a pull-up footer (both LoadingLayout).
 * The header and footer sit outside the view's bounds; pulling scrolls them in. Pulling the header
 * fully in and releasing calls onPullDownToRefresh, the footer onPullUpToRefresh; each stays shown
 * until onPullDownRefreshComplete / onPullUpRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    private static final float FRICTION = 2f;

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final LoadingLayout header;
    private final LoadingLayout footer;
    private final T refreshableView;
    private final int touchSlop;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled = true;
    private OnRefreshListener<T> listener;
    private LoadingLayout pulling;
    private float downY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new LoadingLayout(context, true);
        footer = new LoadingLayout(context, false);
        refreshableView = createRefreshableView(context);
        int size = header.getContentSize();
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, size));
        if (refreshableView != null) {
            addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, size));
        setPadding(0, -size, 0, -size);
    }

    /** The view to wrap, or null when it comes from the layout file as the only child. */
    protected abstract T createRefreshableView(Context context);

    /** True when the view shows its first content at the top, so a pull down may start. */
    protected abstract boolean isReadyForPullDown();

    /** True when the view shows its last content at the bottom, so a pull up may start. */
    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
    }

    public void onPullDownRefreshComplete() {
        finish(header);
    }

    public void onPullUpRefreshComplete() {
        finish(footer);
    }

    /** Ends whichever refresh or load is running. */
    public void setOnRefreshComplete() {
        finish(header);
        finish(footer);
    }

    private void finish(LoadingLayout layout) {
        if (layout.getState() == State.REFRESHING) {
            layout.setState(State.RESET);
            scrollTo(0, 0);
        }
    }

    private boolean busy() {
        return header.getState() == State.REFRESHING || footer.getState() == State.REFRESHING;
    }

    /** The layout a move of dy (from the touch-down) starts pulling, or null. */
    private LoadingLayout pickPull(float dy) {
        if (Math.abs(dy) <= touchSlop || busy()) {
            return null;
        }
        if (dy > 0 && pullRefreshEnabled && isReadyForPullDown()) {
            return header;
        }
        if (dy < 0 && pullLoadEnabled && isReadyForPullUp()) {
            return footer;
        }
        return null;
    }

    /** Moves a child given in the layout file between the header and the footer. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (refreshableView == null && getChildCount() > 2) {
            View content = getChildAt(2);
            removeView(content);
            addView(content, 1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
    }

    /** Shows a result text in the running refresh's header or footer for a moment, then ends it. */
    void finishAfter(final boolean down, String result) {
        final LoadingLayout layout = down ? header : footer;
        if (layout.getState() != State.REFRESHING) {
            return;
        }
        layout.showText(result);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                finish(layout);
            }
        }, 800);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pulling == null) {
                    pulling = pickPull(ev.getY() - downY);
                }
                break;
        }
        return pulling != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = null;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (pulling == null) {
                    pulling = pickPull(dy);
                }
                if (pulling != null) {
                    float size = pulling == header ? Math.max(0, dy) : Math.max(0, -dy);
                    size /= FRICTION;
                    scrollTo(0, (int) (pulling == header ? -size : size));
                    pulling.onPull(size / pulling.getContentSize());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling != null) {
                    release(pulling);
                    pulling = null;
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void release(LoadingLayout layout) {
        if (layout.getState() != State.RELEASE_TO_REFRESH) {
            layout.setState(State.RESET);
            scrollTo(0, 0);
            return;
        }
        layout.setState(State.REFRESHING);
        scrollTo(0, layout == header ? -layout.getContentSize() : layout.getContentSize());
        if (listener != null) {
            if (layout == header) {
                listener.onPullDownToRefresh(this);
            } else {
                listener.onPullUpToRefresh(this);
            }
        }
    }
}
