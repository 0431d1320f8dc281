package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Stand-in for SmartRefreshLayout: a pull-to-refresh container. Its header is a ClassicsHeader
 * (the one in the layout, or one made here); its first other child is the content. Pulling the
 * content down from its top past the header's height and letting go fires the OnRefreshListener,
 * as does autoRefresh; finishRefresh moves the content back. It has no load-more footer.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final int FINISH_DELAY = 300;
    private ClassicsHeader header;
    private OnRefreshListener listener;
    private boolean enableRefresh = true;
    private boolean refreshing;
    private int offset;
    private float downY;
    private final int touchSlop;
    private final Handler main = new Handler(Looper.getMainLooper());

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getRefreshHeader();
    }

    /**
     * Only a ClassicsHeader is taken here, where the library's setRefreshHeader takes any
     * RefreshHeader.
     */
    public RefreshLayout setRefreshHeader(ClassicsHeader newHeader) {
        if (header != null) removeView(header);
        header = newHeader;
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    /**
     * The ClassicsHeader among the children, or, when there is none, one made here.
     */
    public ClassicsHeader getRefreshHeader() {
        if (header == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof ClassicsHeader) header = (ClassicsHeader) getChildAt(i);
            }
            if (header == null) setRefreshHeader(new ClassicsHeader(getContext()));
        }
        return header;
    }

    private View content() {
        ClassicsHeader header = getRefreshHeader();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != header) return getChildAt(i);
        }
        return null;
    }

    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    /**
     * There is no footer: load more stays off (the only value callers give).
     */
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
        return this;
    }

    public boolean autoRefresh() {
        if (refreshing) return false;
        main.post(new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        });
        return true;
    }

    public RefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        if (!refreshing) return this;
        refreshing = false;
        header.setState(success ? ClassicsHeader.SUCCEEDED : ClassicsHeader.FAILED);
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!refreshing) setOffset(0);
            }
        }, FINISH_DELAY);
        return this;
    }

    private void startRefresh() {
        refreshing = true;
        ClassicsHeader header = getRefreshHeader();
        header.setState(ClassicsHeader.REFRESHING);
        setOffset(header.getMeasuredHeight());
        if (listener != null) listener.onRefresh(this);
    }

    /**
     * The content jumps straight to the new offset with no animation, while the library animates
     * the header opening and closing.
     */
    private void setOffset(int offset) {
        this.offset = offset;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        ClassicsHeader header = getRefreshHeader();
        View content = content();
        header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        if (content != null && content.getVisibility() != GONE) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) height = content.getMeasuredHeight();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = content();
        header.layout(0, offset - header.getMeasuredHeight(), r - l, offset);
        if (content != null && content.getVisibility() != GONE) content.layout(0, offset, r - l, offset + content.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return false;
        }
        View content = content();
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && enableRefresh && !refreshing
                && ev.getY() - downY > touchSlop && (content == null || !content.canScrollVertically(-1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!enableRefresh || refreshing) return false;
        ClassicsHeader header = getRefreshHeader();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                setOffset((int) Math.max(0, (ev.getY() - downY) / 2));
                header.setState(offset >= header.getMeasuredHeight() ? ClassicsHeader.RELEASE : ClassicsHeader.PULL);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (offset > 0 && offset >= header.getMeasuredHeight()) {
                    startRefresh();
                } else {
                    setOffset(0);
                }
                return true;
        }
        return false;
    }
}
