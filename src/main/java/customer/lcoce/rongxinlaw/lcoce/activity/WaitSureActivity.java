/*
 * "Pending confirmation" screen with two tabs, legal products and my consultations, each a
 * FragmentWaitSure told its tab through the "type" argument. Fragments and titles are built once
 * in initView and served as they are by the pager adapter, and the back area closes the screen.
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
import customer.lcoce.rongxinlaw.lcoce.fragment.FragmentWaitSure;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class WaitSureActivity extends BaseActivity {

    /**
     * Tag used by the pager log lines below.
     */
    private static final String TAG = "PayForActivity";
    private RelativeLayout rl_img;
    private TextView text_center;
    private TabLayout mTabLayout;
    private ViewPager vp;

    private List<String> mTitleList = new ArrayList<>();
    List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the layout of the payment screen, which provides the same header, tab and pager
        // views.
        setContentView(R.layout.activity_pay_for);
        initView();
    }

    private void initView() {
        rl_img = (RelativeLayout) findViewById(R.id.rl_img);
        text_center = (TextView) findViewById(R.id.text_center);
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        vp = (ViewPager) findViewById(R.id.vp);
        rl_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WaitSureActivity.this.finish();
            }
        });
        text_center.setText("待确认");
        mTitleList.add("法律产品");
        mTitleList.add("我的咨询");
        // Type 0 is the products tab and 1 the consultations tab, matching the title order above.
        for (int i = 0; i < 2; i++) {
            fragments.add(new FragmentWaitSure());
            Bundle bundle = new Bundle();
            bundle.putInt("type", i);
            fragments.get(i).setArguments(bundle);
        }
        // Kept local because the titles never change, so nothing needs to refresh the adapter
        // later.
        MFragmentPagerAdapter mAdapter = new MFragmentPagerAdapter(getSupportFragmentManager());
        vp.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(vp);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // Applied once with the screen width and the tab count 2.
        Utils.SecondReflex(mTabLayout, width, 2);
    }

    /**
     * Serves the prebuilt fragments and fixed titles; FragmentPagerAdapter calls getItem only for
     * a position whose fragment is not already in the fragment manager.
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
            // Logs each page as the pager destroys it, then leaves the normal handling to the base
            // class.
            Log.i(TAG, "destroyItem: 销毁pos=" + position);
            super.destroyItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.i(TAG, "destroyItem: 初始化pos=" + position);
            return super.instantiateItem(container, position);
        }
    }
}
