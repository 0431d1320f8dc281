/*
 * Shows four swipeable pages under a tab strip, and a back area that closes the activity. onCreate
 * fills a title list and a fragment list in the same order and gives each fragment a "type"
 * argument equal to its index. It then hands both lists to a pager adapter that reads them by
 * position. The tab strip takes its labels from that adapter through setupWithViewPager.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.fragment.MFragment;
import customer.lcoce.rongxinlaw.lcoce.fragment.MFragments;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MTabLayoutActivity extends FragmentActivity {

    private static final String TAG = "MTabLayoutActivity";
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private RelativeLayout rl_img;

    /**
     * Indexed by page position and read by getPageTitle, so it must keep the same length and order
     * as fragments.
     */
    private List<String> mTitleList = new ArrayList<>();// 页卡标题集合
    List<Fragment> fragments = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_tab_layout);

        mViewPager = (ViewPager) findViewById(R.id.vp_view);
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        rl_img = (RelativeLayout) findViewById(R.id.rl_img);
        rl_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 初始化数据
        mTitleList.add("热门");
        mTitleList.add("新法速递");
        mTitleList.add("律者论");
        mTitleList.add("法律解读");

        // Position 0 gets an MFragment and positions 1 to 3 get MFragments; each receives its own
        // index as "type", so the third page, for example, gets type 2.
        for (int i = 0; i < 4; i++) {
            if (i == 0) {
                fragments.add(new MFragment());
            } else {
                fragments.add(new MFragments());
            }

            Bundle bundle = new Bundle();
            bundle.putInt("type", i);
            fragments.get(i).setArguments(bundle);
        }

        // Built only after both lists are filled, because getCount and getPageTitle read them
        // directly.
        MFragmentPagerAdapter mAdapter = new MFragmentPagerAdapter(getSupportFragmentManager());

        //加载适配器
        mViewPager.setAdapter(mAdapter);
        //默认选中第一个
        mViewPager.setCurrentItem(0);
        //最大页卡缓存数量
        mViewPager.setOffscreenPageLimit(3);

        // Runs after setAdapter so the tab strip can build one tab per page from getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager);

        //调用自定义方法
        Utils.reflex(mTabLayout, 15);


    }

    /**
     * 自定义适配器
     */
    private class MFragmentPagerAdapter extends FragmentPagerAdapter {

        /**
         * 默认构造函数
         *
         * @param fm
         */
        public MFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance; FragmentPagerAdapter calls getItem only when its
            // FragmentManager holds no fragment for that position yet.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        //这是ViewPager适配器的特殊方法,衔接上下两个类的重要方法.即将ViewPage的位置,与滑动条目对应的标题对应起来
        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleList.get(position);
        }

        /**
         * Both item overrides only log the position and then defer to FragmentPagerAdapter.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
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
