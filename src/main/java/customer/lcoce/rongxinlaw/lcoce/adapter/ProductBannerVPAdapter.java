/*
 * Supplies a ViewPager with one ImageView per entry of a JSON array of image URLs, stretched to
 * fill the page and loaded through Glide. The page count equals the array length. Pages are
 * created and added to the container on demand and removed when the pager destroys them, and each
 * page object is the view itself.
 */
package customer.lcoce.rongxinlaw.lcoce.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import customer.lcoce.rongxinlaw.lcoce.R;

import org.json.JSONArray;
import org.json.JSONException;

public class ProductBannerVPAdapter extends PagerAdapter{
	private static final String TAG = "CirculationSmoothVPAdap";
	private Context mContext;
	private JSONArray imgs;
	int count;
	public ProductBannerVPAdapter(JSONArray imgs) throws Exception{
		// A null array is rejected at construction, so the other methods call imgs.length()
		// without a null check.
		if(imgs == null)throw new Exception("参数为null，或者length为0");
		this.imgs = imgs;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view ==  object;
	}

	@Override
	public int getCount() {return imgs.length();}

	public int getItemIndexForPosition(int position) {
		return position;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		if(mContext == null)mContext = container.getContext();
		ImageView img = new ImageView(mContext);
		try{
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			if(imgs.length() != 0){
				// The modulo keeps the index inside the array even for a position past its length.
				final String url = imgs.getString(position % imgs.length());
				Glide.with(mContext).load(""+url).into(img);
			}else{
				Glide.with(mContext).load(R.drawable.img_place_holder).into(img);
			}
			container.addView(img);
		}catch(JSONException e1){
			e1.printStackTrace();
		}
		return img;
	}
}
