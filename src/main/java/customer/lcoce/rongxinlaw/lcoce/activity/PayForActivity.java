/*
 * Shows a pending-payment screen with two tabs, each backed by its own FragmentPayFor instance.
 * The instances are built up front and receive a "type" argument of 0 or 1. An inner pager adapter
 * hands them out by index and takes each tab title from mTitleList at the same index. After the
 * TabLayout is bound to the ViewPager, Utils.SecondReflex receives the screen width and the tab
 * count of 2.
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
import customer.lcoce.rongxinlaw.lcoce.fragment.FragmentPayFor;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PayForActivity extends BaseActivity {
    private static final String TAG = "PayForActivity";
    private TabLayout mTabLayout;
    private ViewPager vp;
    private RelativeLayout rl_img;
    private TextView text_center;
    private List<String> mTitleList = new ArrayList<>();
    /**
     * Filled once in initView. The adapter indexes this list and mTitleList in parallel, so both
     * must keep the same length and order.
     */
    List<Fragment> fragments = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
                finish();
            }
        });
        text_center.setText("待付款");
        mTitleList.add("法律产品");
        mTitleList.add("我的咨询");
        // The loop index becomes the fragment's "type" argument: 0 for the first tab and 1 for the
        // second.
        for (int i=0;i<2;i++){
            fragments.add(new FragmentPayFor());
            Bundle bundle=new Bundle();
            bundle.putInt("type", i);
            fragments.get(i).setArguments(bundle);

        }
        MFragmentPagerAdapter mAdapter=new MFragmentPagerAdapter(getSupportFragmentManager());
        vp.setAdapter(mAdapter);
        // The tabs are created from the adapter's page titles, so the adapter has to be set on the
        // ViewPager before this call.
        mTabLayout.setupWithViewPager(vp);
        //获取屏幕宽度
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // The default display's width in pixels is passed along with the tab count 2, which
        // matches the two titles added above.
        int width = wm.getDefaultDisplay().getWidth();
        Utils.SecondReflex(mTabLayout,width,2);

    }
    /**
     * Serves the prebuilt fragments rather than creating them on demand. Its count comes from
     * fragments.size(), and getPageTitle looks up mTitleList at the same position.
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

        //指定tab的title在这里
        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleList.get(position);
        }
        //销毁条目
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Both overrides only log the position and then defer to FragmentPagerAdapter's own
            // behaviour.
            Log.i(TAG, "destroyItem: 销毁pos="+position);
            super.destroyItem(container, position, object);
        }
         //初始化条目
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.i(TAG, "destroyItem: 初始化pos="+position);
            return super.instantiateItem(container, position);
        }
    }
}
