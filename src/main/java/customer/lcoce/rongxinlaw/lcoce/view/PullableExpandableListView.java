/*
 * An ExpandableListView that answers the two Pullable queries by reporting whether its content is
 * scrolled to the very top or bottom. setFunction limits which directions may pull, and both are
 * allowed by default. With setNeedCalaHeight(true), it measures itself to the full height of its
 * content instead of the height it is offered.
 */
package customer.lcoce.rongxinlaw.lcoce.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

import customer.lcoce.rongxinlaw.lcoce.Interface.Pullable;

public class PullableExpandableListView extends ExpandableListView implements Pullable
{
    public static final  int PULL_DOWN = 0;
    public static final  int PULL_UP = 1;
    public static final  int ALL = 2;
    /**
     * Holds one of PULL_DOWN, PULL_UP or ALL; any other value makes both checks return false.
     */
    private              int  function         = ALL;
    private boolean isNeedCalaHeight = false;

    public PullableExpandableListView(Context context)
    {
        super(context);
    }

    public PullableExpandableListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PullableExpandableListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void setNeedCalaHeight(boolean needCalaHeight) {
        isNeedCalaHeight = needCalaHeight;
    }

    @Override
    public boolean canPullDown()
    {
        boolean result = false;
        if (function == PULL_DOWN || function == ALL)
        {
            // An empty list always allows the pull. Otherwise the first item must be visible, with
            // its view's top not above the list's top edge; getChildAt(0) is the first visible
            // child.
            if (getCount() == 0)
            {
                // 没有item的时候也可以下拉刷新
                result = true;
            }
            else if (getFirstVisiblePosition() == 0
                    && getChildAt(0).getTop() >= 0)
            {
                // 滑到ListView的顶部了
                result = true;
            }
            else
            {
                result = false;
            }
        }
        return result;
    }

    @Override
    public boolean canPullUp()
    {
        boolean result = false;
        if (function == PULL_UP || function == ALL)
        {
            // An empty list allows the pull. Otherwise the last item must be visible, and its
            // child, found at index last minus first visible position, must end at or above the
            // measured height. For example, with positions 10 to 14 of 15 on screen, child 4 is
            // checked.
            if (getCount() == 0)
            {
                // 没有item的时候也可以上拉加载
                result = true;
            }
            else if (getLastVisiblePosition() == (getCount() - 1))
            {
                // 滑到底部了
                if (getChildAt(getLastVisiblePosition()
                        - getFirstVisiblePosition()) != null
                        && getChildAt(getLastVisiblePosition()
                        - getFirstVisiblePosition()).getBottom()
                        <= getMeasuredHeight())
                {
                    result = true;
                }
            }
            else
            {
                result = false;
            }
        }
        return result;
    }

    public void setFunction(int function)
    {
        this.function = function;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(!isNeedCalaHeight){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }else {
            // Integer.MAX_VALUE >> 2 is 536870911, which fits the MeasureSpec size bits beside the
            // two mode bits. With AT_MOST, the list measures its rows and takes their total height
            // up to that limit.
            int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        }
    }
}
