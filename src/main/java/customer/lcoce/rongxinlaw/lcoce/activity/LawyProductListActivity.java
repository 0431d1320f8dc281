/*
 * Shows a titled screen with four tabs. Each tab is a FragmentLawProduct that learns its tab index
 * from a "type" argument, and a ViewPager linked to a TabLayout pages between them. onCreate
 * creates the fragment list before initView, which then adds the titles and fragments and only
 * afterwards attaches the adapter and the tabs. The inner adapter reads the shared fragments and
 * mTitleList lists directly, so the two lists must stay the same length and in the same order.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.fragment.FragmentLawProduct;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class LawyProductListActivity extends BaseActivity {

    private static final String TAG = "LawyProductListActivity";
    private RelativeLayout rl_img;
    private TextView text_center;
    private TabLayout mTabLayout;
    private ViewPager vp;
    /**
     * Entry i is the tab title for fragments.get(i), and getPageTitle depends on this pairing.
     */
    private List<String> mTitleList = new ArrayList<>();

    List<Fragment> fragments;
    MFragmentPagerAdapter mAdapter;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lawy_product_list);
        // Has to exist before initView, which adds to it.
        fragments = new ArrayList<>();
        initView();
    }

    private void initView() {
        rl_img = (RelativeLayout) findViewById(R.id.rl_img);
        text_center = (TextView) findViewById(R.id.text_center);
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        vp = (ViewPager) findViewById(R.id.vp);


        // The back area simply closes the activity.
        rl_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        text_center.setText("法律产品");

        //tab titles and one fragment per tab
        mTitleList.add("个人");
        mTitleList.add("企业");
        mTitleList.add("创业孵化");
        mTitleList.add("特色专项");
        // getCount follows the fragment count, so every fragment needs a title at the same index
        // or getPageTitle throws; this bound of 4 matches the four titles above.
        for(int i=0;i<4;i++){
            fragments.add(new FragmentLawProduct());
            Bundle bundle = new Bundle();
            // Each fragment gets its tab index, 0 to 3, under "type".
            bundle.putInt("type",i);
            fragments.get(i).setArguments(bundle);
        }
        mAdapter = new MFragmentPagerAdapter(getSupportFragmentManager());
        vp.setAdapter(mAdapter);
        vp.setCurrentItem(0);
        // With only four pages, a limit of 4 keeps every page alive off screen, so swiping
        // normally doesn't trigger destroyItem.
        vp.setOffscreenPageLimit(4);
        // setupWithViewPager builds the tabs from the adapter's getPageTitle, so the adapter must
        // be set first.
        mTabLayout.setupWithViewPager(vp);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The display width is in pixels; it is passed to Utils.SecondReflex together with the tab
        // count.
        int width = wm.getDefaultDisplay().getWidth();
        Utils.SecondReflex(mTabLayout, width, 4);


    }

    /**
     * An inner class, so it can read the activity's fragments and mTitleList. FragmentPagerAdapter
     * calls getItem only when the FragmentManager holds no fragment for that position, and its
     * destroyItem detaches the fragment instead of removing it.
     */
    class MFragmentPagerAdapter extends FragmentPagerAdapter {
        public MFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleList.get(position);
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Both overrides only log the position and delegate to the superclass.
            Log.i(TAG, "destroyItem: 销毁pos="+position);
            super.destroyItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.i(TAG, "destroyItem: 初始化pos="+position);
            return super.instantiateItem(container, position);
        }
    }
}
