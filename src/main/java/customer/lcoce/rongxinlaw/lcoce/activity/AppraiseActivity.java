/*
 * Shows items awaiting review as two tabs, legal products and consultations. Each tab is a
 * FragmentAppraise given its index as a type argument. The inner pager adapter reads the
 * same-indexed titles and fragments, and the TabLayout follows the ViewPager. setCurrentItem is
 * never called, so the pager starts on its default first page.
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
import customer.lcoce.rongxinlaw.lcoce.fragment.FragmentAppraise;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AppraiseActivity extends BaseActivity {
    private static final String TAG = "AppraiseActivity";
    private RelativeLayout rl_img;
    private TextView text_center;
    private List<String> mTitleList = new ArrayList<>();
    private ViewPager vp;
    private TabLayout mTabLayout;
    /**
     * Built once in initView and served as-is by the adapter; position i holds the fragment with
     * type i.
     */
    List<Fragment> fragments=new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_for);
        initView();
    }

    private void initView() {
        rl_img=(RelativeLayout) findViewById(R.id.rl_img);
        text_center=(TextView) findViewById(R.id.text_center);
        mTabLayout=(TabLayout) findViewById(R.id.tabs);
        vp=(ViewPager) findViewById(R.id.vp);

        rl_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



        text_center.setText("待评价");
        mTitleList.add("法律产品");
        mTitleList.add("我的咨询");

        // The loop bound matches the two titles added above, so adding a tab means adding both a
        // title and a fragment.
        for (int i = 0; i < 2; i++) {
            fragments.add(new FragmentAppraise());
            Bundle bundle=new Bundle();
            bundle.putInt("type",i);
            fragments.get(i).setArguments(bundle);
        }
        MFragmentPagerAdapter mAdapter = new MFragmentPagerAdapter(getSupportFragmentManager());
        vp.setAdapter(mAdapter);


        // Called after setAdapter so the tabs are created from the adapter's page titles.
        mTabLayout.setupWithViewPager(vp);

//顶部TabLayout添加左右间距
        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();//宽度
        // Receives the screen width in pixels and the literal 2.
        Utils.SecondReflex(mTabLayout,width,2);
    }







    /**
     * getCount follows fragments while getPageTitle indexes mTitleList, so both lists must stay
     * the same length.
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
