/*
 * Shows the user's coupons on three tabs, unused, used and expired, each backed by a
 * FragmentCoupons page. initView builds the header, back and rules buttons, the placeholder
 * titles, the fragments and the pager, and it starts one "product/couponList" request per tab.
 * Each successful reply rewrites that tab's title with the number of coupons returned, tells the
 * adapter so the tab strip rebuilds, and reapplies the screen-width tab setup. The titles list and
 * the adapter are activity state shared between initView and these callbacks.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.fragment.FragmentCoupons;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class MyCouponsActivity extends BaseActivity {

    private TabLayout mTabLayout;
    private ViewPager vp;
    private List<String> mTitleList = new ArrayList<>();//页卡标题集合
    private RelativeLayout rl_img;
    private TextView text_center;
    private RelativeLayout rl_head_img;
    private ImageView head_img;
    private static final String TAG = "MyCouponsActivity";
    /**
     * Shared with the inner adapter, which reads it by position. Its index order is the same as
     * mTitleList's.
     */
    List<Fragment> fragments = new ArrayList<Fragment>();
    MFragmentPagerAdapter mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupons);
        initView();
    }

    private void initView() {
        rl_img = (RelativeLayout) findViewById(R.id.rl_img);
        text_center = (TextView) findViewById(R.id.text_center);
        rl_head_img = (RelativeLayout)findViewById(R.id.rl_head_img);
        head_img = (ImageView) findViewById(R.id.head_img);
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        vp = (ViewPager) findViewById(R.id.vp);
        // The header's right-hand image is the usage-rules icon. Tapping its container opens
        // RuleActivity.
        head_img.setImageResource(R.drawable.use_rules_1110_3x);
        rl_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rl_head_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyCouponsActivity.this, RuleActivity.class));
            }
        });
        text_center.setText("优惠券");
        // Each count starts at 0 and stays 0 unless that tab's request succeeds.
        mTitleList.add("未使用(0)");
        mTitleList.add("已使用(0)");
        mTitleList.add("已过期(0)");
        // Sends the server types 1 to 3. The callbacks call mAdapter, so they have to arrive after
        // mAdapter is assigned further down in this method.
        for (int i=0; i<3; i++){
            getData(i+1);
        }
        // Fragment i gets type i (0 to 2), which is the server type minus one. This keeps
        // fragment, title and request indexes lined up.
        for (int i = 0; i < 3; i++) {
            fragments.add(new FragmentCoupons());
            Bundle bundle = new Bundle();
            bundle.putInt("type", i);
            fragments.get(i).setArguments(bundle);

        }
        mAdapter = new MFragmentPagerAdapter(getSupportFragmentManager());
        vp.setAdapter(mAdapter);
        vp.setCurrentItem(0);
        // With only three pages, a limit of 3 keeps all of them created, so swiping does not
        // destroy and recreate them.
        vp.setOffscreenPageLimit(3);
        mTabLayout.setupWithViewPager(vp);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        Utils.SecondReflex(mTabLayout, width, 3);
    }

    /**
     * Fetches one coupon category. The reply's array length becomes the count in that category's
     * tab title.
     */
    private void getData(final int type) {
        Map<String, String> param = new HashMap<>();
        param.put("type", type + "");
        MyNetWork.getData("product/couponList", param, new IOnNetworkBack() {
            @Override
            public void onSuccess(JSONArray array, Object msg) {
                // Server type maps to title index type-1. For example, a type 2 reply with 5
                // elements sets index 1 to "已使用(5)". Any other type leaves the titles unchanged.
                if (type == 1) {
                    mTitleList.set(type-1, "未使用(" + array.length() + ")");
                } else if (type == 2) {
                    mTitleList.set(type-1, "已使用(" + array.length() + ")");
                } else if (type == 3) {
                    mTitleList.set(type-1, "已过期(" + array.length() + ")");
                }
                // The TabLayout, once linked by setupWithViewPager, rebuilds its tabs from
                // getPageTitle when the adapter changes. The width setup is then applied again to
                // the rebuilt tabs.
                mAdapter.notifyDataSetChanged();
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                int width = wm.getDefaultDisplay().getWidth();
                Utils.SecondReflex(mTabLayout, width, 3);
            }

            @Override
            public void onFail(String msg) {
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * The same pattern as in the consult screen: it indexes the activity's fragments and titles
     * and adds logging around page creation and destruction.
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

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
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
