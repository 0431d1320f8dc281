/*
 * Hosts a tabbed pager of four news-style pages, each backed by a fresh MFragment with a fixed
 * Chinese title. onCreate looks up the views, init fills the fragment and title lists, and setData
 * wraps both lists in MyPagerAdapter and links the TabLayout to the ViewPager so that tabs and
 * pages move together.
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
import android.widget.RelativeLayout;

import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.fragment.MFragment;

import java.util.ArrayList;
import java.util.List;

public class MoreInfoActivity extends FragmentActivity{
    private RelativeLayout rl_img;
    private TabLayout mTabLayout;
    private ViewPager vp;
    /**
     * Index-aligned with mViewList: the title at position i labels the fragment at position i, so
     * both lists must stay the same length.
     */
    private List<String> mTitleList = new ArrayList<>();//页卡标题集合
    private List<Fragment> mViewList = new ArrayList<>();//页卡视图集合
    private MyPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_info);
        rl_img= (RelativeLayout)findViewById(R.id.rl_img);
        mTabLayout= (TabLayout) findViewById(R.id.tabs);
        vp=(ViewPager)findViewById(R.id.vp);
        init();
        setData();
    }

    /**
     * Must run before setData, because setting the adapter reads the list sizes right away. All
     * four pages are the same MFragment type and get no arguments.
     */
    private void init() {
        mViewList.add(new MFragment());
        mViewList.add(new MFragment());
        mViewList.add(new MFragment());
        mViewList.add(new MFragment());

        mTitleList.add("热门");
        mTitleList.add("新法速递");
        mTitleList.add("律者论");
        mTitleList.add("法律解读");
    }

    private void setData() {
        // The adapter keeps references to these same two list objects rather than copies, so any
        // later edit to either list is what the pager sees.
        adapter=new MyPagerAdapter(getSupportFragmentManager(),mViewList,mTitleList);
        vp.setAdapter(adapter);
        mTabLayout.setupWithViewPager(vp);//此方法就是让tablayout和ViewPager联动
    }

    /**
     * Serves the fragment and title for each pager position by plain index lookup. A position
     * outside 0 to 3 throws from List.get.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> pageList;
        private List<String> titleList;
        public MyPagerAdapter(FragmentManager fm, List<Fragment> pageList, List<String> titleList) {
            super(fm);
            this.pageList=pageList;
            this.titleList=titleList;
        }

        @Override
        public Fragment getItem(int position) {
            return pageList.get(position);
        }

        @Override
        public int getCount() {
            // Writes a log line on every call, and the pager calls this often.
            Log.i("pagecount",pageList.size()+"-----");
            return pageList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }
    }
}
