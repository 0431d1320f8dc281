/*
 * Serves an endlessly scrolling image banner to a ViewPager. It reports Integer.MAX_VALUE pages
 * and maps each page onto imgs by position modulo the list size, so the images repeat in both
 * directions from the middle start page. Each page is a new ImageView tagged under R.id.banner
 * with its image index. A click on a page runs the IDoSomething registered for that index through
 * setClickablePos.
 */
package customer.lcoce.rongxinlaw.lcoce.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import customer.lcoce.rongxinlaw.lcoce.Interface.IDoSomething;
import customer.lcoce.rongxinlaw.lcoce.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 循环轮播 ViewPager 适配器
 */
public class CirculationSmoothVPAdapter extends PagerAdapter implements View.OnClickListener {

    private static final String TAG = "CirculationSmoothVPAdap";
    int count;
    /**
     * Drawable resource ids; Glide's load(Integer) treats each one as a resource to display.
     */
    private List<Integer> imgs;
    private Context mContext;
    private Map<Integer, IDoSomething> clickablePos;

    public CirculationSmoothVPAdapter(List<Integer> imgs) {
        this.imgs = imgs;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * 设置指定位置的图片可点击
     */
    public void setClickablePos(int pos, IDoSomething iDoSomething) {
        // Must be called before pages are instantiated. instantiateItem attaches the click
        // listener only when this map already exists, so pages built earlier stay unclickable.
        // Registering the same index again replaces the earlier callback.
        if (clickablePos == null)
            clickablePos = new HashMap<>();
        clickablePos.put(pos, iDoSomething);
    }

    public int getItemIndexForPosition(int position) {
        // Throws ArithmeticException when imgs is empty, whereas instantiateItem falls back to a
        // default image in that case.
        return position % imgs.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ImageView imageView = (ImageView) object;
        container.removeView(imageView);
    }

    public int getStartPageIndex() {
        // Integer.MAX_VALUE / 2 = 1073741823, which leaves about a billion pages on each side.
        // With 3 images this page maps to index 0, since 1073741823 is a multiple of 3.
        return getCount() / 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        if (mContext == null)
            mContext = container.getContext();
        ImageView img = new ImageView(mContext);
        if (clickablePos != null) {
            img.setOnClickListener(this);
        }
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        if (imgs.size() != 0) {
            Glide.with(mContext).load(imgs.get(position % imgs.size())).into(img);
            // The tag holds the image index, not the page position, so every repeated copy of an
            // image shares one click callback.
            img.setTag(R.id.banner, position % imgs.size());
        } else {
            img.setImageResource(R.drawable.banner1);
            img.setTag(R.id.banner, 0);
        }
        container.addView(img);
        return img;
    }

    @Override
    public void onClick(View v) {
        int pos = (int) v.getTag(R.id.banner);
        if (clickablePos != null && clickablePos.containsKey(pos)) {
            // The callback receives null rather than the index.
            clickablePos.get(pos).doSomething(null);
        }
    }
}
