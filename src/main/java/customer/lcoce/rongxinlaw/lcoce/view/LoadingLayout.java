package customer.lcoce.rongxinlaw.lcoce.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.EnumMap;

import customer.lcoce.rongxinlaw.lcoce.Interface.ILoadingLayout;
import customer.lcoce.rongxinlaw.lcoce.R;

/**
 * The pull-to-refresh header or load-more footer of PullToRefreshBase, PullToRefreshLayout and
 * XListView: a text with a spinner while refreshing. Its content is getContentSize() high; the
 * header shows it at its bottom edge, so a partly pulled header shows the text first.
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {
    private final TextView text;
    private final View progress;
    private final int contentSize;
    private final EnumMap<State, String> texts = new EnumMap<>(State.class);
    private State state = State.NONE;
    private int visibleHeight = -1;

    public LoadingLayout(Context context, boolean header) {
        super(context);
        contentSize = (int) (60 * context.getResources().getDisplayMetrics().density);
        View content = LayoutInflater.from(context).inflate(R.layout.view_loading, this, false);
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, contentSize,
                header ? Gravity.BOTTOM : Gravity.TOP));
        text = (TextView) content.findViewById(R.id.view_loading_text);
        progress = content.findViewById(R.id.view_loading_progress);
        texts.put(State.NONE, header ? "下拉刷新" : "上拉加载更多");
        texts.put(State.RESET, texts.get(State.NONE));
        texts.put(State.PULL_TO_REFRESH, texts.get(State.NONE));
        texts.put(State.RELEASE_TO_REFRESH, header ? "松开刷新" : "松开加载更多");
        texts.put(State.REFRESHING, header ? "正在刷新..." : "正在加载...");
        texts.put(State.NO_MORE_DATA, "没有更多数据了");
        setState(State.NONE);
    }

    /** Sets the texts shown while idle and while loading. */
    public void setTexts(String idle, String loading) {
        texts.put(State.NONE, idle);
        texts.put(State.RESET, idle);
        texts.put(State.PULL_TO_REFRESH, idle);
        texts.put(State.REFRESHING, loading);
        setState(state);
    }

    /** Shows the given message until the next state change. */
    public void showText(String message) {
        text.setText(message);
        progress.setVisibility(GONE);
    }

    @Override
    public State getState() {
        return state;
    }

    @Override
    public void setState(State state) {
        this.state = state;
        text.setText(texts.get(state));
        progress.setVisibility(state == State.REFRESHING ? VISIBLE : GONE);
    }

    /** A pull of at least the content size arms the refresh; a shorter one disarms it. */
    @Override
    public void onPull(float scaleOfLayout) {
        if (state == State.REFRESHING) {
            return;
        }
        State next = scaleOfLayout >= 1f ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
        if (next != state) {
            setState(next);
        }
    }

    /** Shows only the given height of this layout (0 hides it), -1 its full height. */
    public void setVisibleHeight(int height) {
        visibleHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, visibleHeight < 0 ? heightMeasureSpec
                : MeasureSpec.makeMeasureSpec(visibleHeight, MeasureSpec.EXACTLY));
    }

    @Override
    public int getContentSize() {
        return contentSize;
    }

}
