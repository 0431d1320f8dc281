/*
 * Shows the user's consultations on two swipeable tabs, online and phone, each backed by a
 * FragmentConsult. initView wires the back area to finish the activity, sets the header text, and
 * builds one fragment per title, passing its tab index as the "type" argument. The fragments and
 * titles sit in activity fields that the inner adapter reads directly. The tab strip is then
 * linked to the pager and passed the screen width and tab count through Utils.SecondReflex.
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
import customer.lcoce.rongxinlaw.lcoce.fragment.FragmentConsult;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MyConsultActivity extends BaseActivity {
    private static final String TAG = "MyConsultActivity";
    private TabLayout mTabLayout;
    private ViewPager vp;
    private List<String> mTitleList = new ArrayList<>(); //页卡标题集合
    private RelativeLayout rl_img;
    private TextView text_center;
    /**
     * Package-visible because the inner adapter indexes into it. Its order matches mTitleList.
     */
    List<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_consult);
        initView();
    }

    private void initView() {
        rl_img = findViewById(R.id.rl_img);
        text_center = findViewById(R.id.text_center);
        mTabLayout = findViewById(R.id.tabs);
        vp = findViewById(R.id.vp);
        // The back area in the header just closes this screen.
        rl_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        text_center.setText("我的咨询");
        mTitleList.add("在线咨询");
        mTitleList.add("电话咨询");
        // Makes one fragment per tab. Fragment 0 gets type 0 (online) and fragment 1 gets type 1
        // (phone).
        for (int i = 0; i < 2; i++) {
            fragments.add(new FragmentConsult());
            Bundle bundle = new Bundle();
            bundle.putInt("type", i);
            // Arguments are attached before the fragment is handed to the pager. Android rejects
            // setArguments once a fragment is added to a manager.
            fragments.get(i).setArguments(bundle);
        }
        MFragmentPagerAdapter mAdapter = new MFragmentPagerAdapter(getSupportFragmentManager());
        vp.setAdapter(mAdapter);
        // Tab labels come from getPageTitle, so the titles list must be filled before this call.
        mTabLayout.setupWithViewPager(vp);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Display width in pixels. This Display.getWidth call is deprecated but still returns that
        // value.
        int width = wm.getDefaultDisplay().getWidth();
        // The last argument is the tab count and must match the two titles added above.
        Utils.SecondReflex(mTabLayout, width, 2);
    }

    /**
     * Pulls pages and titles from the activity's lists. FragmentPagerAdapter calls getItem only
     * when its manager has no fragment stored for that position yet.
     */
    class MFragmentPagerAdapter extends FragmentPagerAdapter {
        public MFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleList.get(position);
        }

        /**
         * These overrides add only log lines around the default create and destroy behaviour.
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
