package customer.lcoce.rongxinlaw.lcoce.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import customer.lcoce.rongxinlaw.lcoce.Interface.Pullable;

/**
 * Pull-to-refresh container for the one Pullable child of its layout file (a
 * PullableExpandableListView): the child decides whether a pull may start. A pull down calls
 * onRefresh, a pull up onLoadMore; stopRefresh / stopLoadmore show the result and close them.
 */
public class PullToRefreshLayout extends PullToRefreshBase<View> {
    public static final int SUCCEED = 0;

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createRefreshableView(Context context) {
        return null;
    }

    private Pullable pullable() {
        View content = getChildAt(1);
        return content instanceof Pullable ? (Pullable) content : null;
    }

    @Override
    protected boolean isReadyForPullDown() {
        return pullable() != null && pullable().canPullDown();
    }

    @Override
    protected boolean isReadyForPullUp() {
        return pullable() != null && pullable().canPullUp();
    }

    public void setOnRefreshListener(final OnRefreshListener listener) {
        setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<View>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
                listener.onRefresh(PullToRefreshLayout.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
                listener.onLoadMore(PullToRefreshLayout.this);
            }
        });
    }

    /** Ends the refresh; result SUCCEED (0) shows "刷新成功", anything else "刷新失败". */
    public void stopRefresh(int result) {
        finishAfter(true, result == SUCCEED ? "刷新成功" : "刷新失败");
    }

    /** Ends the load; result SUCCEED (0) shows "加载成功", anything else "加载失败". */
    public void stopLoadmore(int result) {
        finishAfter(false, result == SUCCEED ? "加载成功" : "加载失败");
    }
}
