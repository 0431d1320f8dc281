/*
 * Coupon screen with two tabs, usable and unusable, each a FragmentUseCoupons that receives the
 * same intent extras plus its own tab index as "type". Both tab titles start with a count of 0,
 * and getData sends one request per tab to "product/couponList". Each response counts the coupons
 * whose cid is in the "arr" extra (tab 0) or not in it (tab 1), writes that count into the
 * matching title, refreshes the adapter and re-applies the tab width setup. The callbacks use
 * mAdapter, which initView assigns only after both requests are sent, so they rely on the response
 * arriving after initView returns.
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
import customer.lcoce.rongxinlaw.lcoce.bean.Coupons;
import customer.lcoce.rongxinlaw.lcoce.fragment.FragmentUseCoupons;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UseCouponsActivity extends BaseActivity {

    private static final String TAG = "UseCouponsActivity";
    private RelativeLayout rl_img;
    private TextView text_center;
    private RelativeLayout rl_head_img;
    private ImageView head_img;
    private TabLayout mTabLayout;
    private ViewPager vp;
    /**
     * Scratch list shared by both tab callbacks: each response clears it before filling it, so
     * after both return it holds whichever response came last; only its size is read.
     */
    List<Coupons> data = new ArrayList<>();
    double couPrice = 0;

    private List<String> mTitleList = new ArrayList<>();
    List<Fragment> fragments = new ArrayList<>();
    /**
     * cids of the coupons that count as usable, from the "arr" extra; getData needs it to be
     * non-null to split the response.
     */
    ArrayList<Integer> arr;
    /**
     * couponslist, coupcount and couPrice come from the intent and are only passed on to both
     * fragments unchanged.
     */
    ArrayList<Integer> couponslist;
    int coupcount;

    MFragmentPagerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_coupons);
        initView();
    }

    private void initView() {
        rl_img = (RelativeLayout) findViewById(R.id.rl_img);
        text_center = (TextView) findViewById(R.id.text_center);
        rl_head_img = (RelativeLayout) findViewById(R.id.rl_head_img);
        head_img = (ImageView) findViewById(R.id.head_img);
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        vp = (ViewPager) findViewById(R.id.vp);
        head_img.setImageResource(R.drawable.use_rules_1110_3x);
        rl_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UseCouponsActivity.this.finish();
            }
        });
        rl_head_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UseCouponsActivity.this, RuleActivity.class);
                startActivity(intent);
            }
        });
        text_center.setText("优惠券");
        double price = getIntent().getDoubleExtra("price", 0.00);
        arr = getIntent().getIntegerArrayListExtra("arr");
        couponslist = getIntent().getIntegerArrayListExtra("couponslist");
        couPrice = getIntent().getDoubleExtra("couPrice", 0.00);
        // The default is the field's own current value, which is 0 before this line runs.
        coupcount = getIntent().getIntExtra("coupcount", coupcount);
        // Placeholders; getData replaces index 0 and 1 once each response arrives.
        mTitleList.add("可使用(0)");
        mTitleList.add("不可使用(0)");
        // The loop index is the tab type, so request 0 fills title 0 and request 1 fills title 1.
        for (int i = 0; i < 2; i++) {
            getData(i);
        }


        // Both fragments get the same price and coupon extras; only "type" differs, 0 for usable
        // and 1 for unusable.
        for (int i = 0; i < 2; i++) {
            FragmentUseCoupons fragment = new FragmentUseCoupons();
            fragments.add(fragment);
            Bundle bundle = new Bundle();
            bundle.putInt("type", i);
            bundle.putDouble("p", price);
            bundle.putIntegerArrayList("arr", arr);
            bundle.putIntegerArrayList("couponslist", couponslist);
            bundle.putInt("coupcount", coupcount);
            bundle.putDouble("couPrice", couPrice);
            fragments.get(i).setArguments(bundle);
        }
        mAdapter = new MFragmentPagerAdapter(getSupportFragmentManager());
        vp.setAdapter(mAdapter);
        vp.setCurrentItem(0);
        // With only two pages, this keeps both fragments attached, so switching tabs never
        // recreates either one.
        vp.setOffscreenPageLimit(2);
        mTabLayout.setupWithViewPager(vp);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // Called with the screen width and the tab count 2; getData calls it again after the
        // titles change.
        Utils.SecondReflex(mTabLayout, width, 2);

    }

    /**
     * Serves the fragments and titles prebuilt in initView instead of creating them in getItem.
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
            // Read whenever the tabs are rebuilt, so the counts written by getData appear once
            // notifyDataSetChanged runs.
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

    /**
     * type selects which side of the split is counted: 0 keeps coupons whose cid is in arr, 1
     * keeps the rest.
     */
    private void getData(final int type) {
        try {
            Map<String, String> param = new HashMap<>();
            // Both tabs send the same query with "type" set to "1"; the split into usable and
            // unusable is done on the client.
            param.put("type", "1");
            MyNetWork.getData("product/couponList", param, new IOnNetworkBack() {
                @Override
                public void onSuccess(JSONArray array, Object msg) {

                    try {
                        data.clear();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.getJSONObject(i);
                            Coupons bean = new Coupons();
                            // Example: with arr = [3, 5] and response cids 3, 4, 5, tab 0 counts 2
                            // (3 and 5) and tab 1 counts 1 (4).
                            int cid = json.getInt("cid");
                            bean.setId(json.getInt("id"));
                            if (type == 0) {
                                if (arr.contains(cid)) {
                                    data.add(bean);
                                }
                            } else if (type == 1) {
                                if (!arr.contains(cid)) {
                                    data.add(bean);
                                }
                            }
                        }
                        if (type == 0) {
                            mTitleList.set(0, "可使用(" + data.size() + ")");
                        } else if (type == 1) {
                            mTitleList.set(1, "不可使用(" + data.size() + ")");
                        }
                        // The TabLayout was set up with this ViewPager, so a data change makes it
                        // rebuild its tabs from getPageTitle.
                        mAdapter.notifyDataSetChanged();
                        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                        int widths = wm.getDefaultDisplay().getWidth();
                        // The rebuilt tabs need the width setup again.
                        Utils.SecondReflex(mTabLayout, widths, 2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // On failure the title keeps its "(0)" placeholder.
                @Override
                public void onFail(String msg) {

                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
