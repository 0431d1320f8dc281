/*
 * Shows six order tabs (all, online consultation, phone consultation, contract drafting/review,
 * find a lawyer, cases) over a pager of FragmentDoingList pages, with a count in each tab title.
 * getData asks "order/getOrderList" for one tab, adds the lengths of the returned "order" and
 * "lawcase" arrays, rewrites that tab's title and notifies the pager adapter so the TabLayout
 * shows the new text. Counts for all six tabs are fetched when the view is built and from
 * onrefresh. onResume refreshes only the all tab and one category tab, and only while a stored
 * "TYPE" flag is positive; a successful reply sets that flag back to 0.
 */
package customer.lcoce.rongxinlaw.lcoce.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.utils.ConstantUtil;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.utils.NoScrollViewPager;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class FragmentDoing extends Fragment {
    private View view;

    Unbinder unbinder;//绑定

    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.vp)
    NoScrollViewPager vp;
    /**
     * Tab titles, indexed the same as fragments. getData replaces entries in place, so both lists
     * must keep six entries in tab order.
     */
    private List<String> mTitleList = new ArrayList<>();
    List<Fragment> fragments = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup container, @Nullable android.os.Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_doing, null);
        unbinder = ButterKnife.bind(this, view);
        initView();
        return view;
    }

    private void initView() {
        // Clearing first keeps the lists at six entries when the view is rebuilt on a fragment
        // that still holds entries from earlier.
        mTitleList.clear();
        fragments.clear();
        mTitleList.add("全部(0)");
        mTitleList.add("在线咨询(0)");
        mTitleList.add("电话咨询(0)");
        mTitleList.add("合同草拟/审查(0)");
        mTitleList.add("找律师(0)");
        mTitleList.add("案件(0)");
        // Each title starts as "(0)" and is replaced when its getData reply arrives.
        for (int i = 0; i < 6; i++) {
            getData(i);
        }
        for (int i = 0; i < 6; i++) {
            fragments.add(new FragmentDoingList());
            Bundle bundle = new Bundle();
            // Each page gets its tab index as "type" and a reference back to this fragment through
            // setParent.
            bundle.putInt("type", i);
            fragments.get(i).setArguments(bundle);
            ((FragmentDoingList) fragments.get(i)).setParent(this);
        }

        mAdapter = new MFragmentPagerAdapter(getChildFragmentManager());
        vp.setAdapter(mAdapter);
        vp.setCurrentItem(0);
        // A limit of 6 keeps all six pages alive, so switching tabs does not destroy and recreate
        // the lists.
        vp.setOffscreenPageLimit(6);
        // The TabLayout takes its labels from getPageTitle, so a title change shows only after the
        // adapter is notified.
        tabs.setupWithViewPager(vp);
    }


    MFragmentPagerAdapter mAdapter;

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
            Log.i("TAG", "destroyItem: 销毁pos=" + position);
            super.destroyItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.i("TAG", "destroyItem: 初始化pos=" + position);
            return super.instantiateItem(container, position);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Only a positive flag triggers a refresh. The all tab is always refreshed with it, and at
        // most one category tab is refreshed depending on the constant. A case flag matches none
        // of the four branches.
        int TYPE = Utils.getType(getActivity(), "TYPE");
        if (TYPE > 0) {
            getData(0);
            if(TYPE==ConstantUtil.RUNNING_ONLINE){
                getData(1);
            }else if(TYPE==ConstantUtil.RUNNING_PHONE){
                getData(2);
            }else if (TYPE==ConstantUtil.RUNNING_CONTRACT){
                getData(3);
            }else if (TYPE==ConstantUtil.RUNNING_FIND_LAWYER){
                getData(4);
            }//更新提示数据
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * 刷新所有标签的数量
     */
    public void onrefresh(){
        // Refreshes every tab's count, for example after a page has changed its data.
        for (int i = 0; i < 6; i++) {
            getData(i);
        }
    }

    private void getData(final int type) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("orderType", "1");
            map.put("start", 0 + "");
            // Tab index maps to the server's type: 0 stays 0, and every other tab sends index + 1.
            // For example, the contract tab (3) sends "4" and the cases tab (5) sends "6".
            if(type==0){
                map.put("type", type + "");
            }else{
                map.put("type", (type + 1) + "");
            }
            MyNetWork.getData("order/getOrderList", map, new IOnNetworkBack() {
                @Override
                public void onFail(String err) {
                }

                @Override
                public void onSuccess(JSONArray obj, Object ret) {
                    try {
                        JSONArray order = obj.getJSONObject(0).getJSONArray("order");
                        JSONArray lawcase = obj.getJSONObject(0).getJSONArray("lawcase");
                        // A tab's count is the number of orders plus the number of cases in the
                        // reply. For example, 3 orders and 2 cases give "(5)".
                        int len = order.length()+lawcase.length();
                        if (type == 0) {
                            mTitleList.set(0, "全部(" + len + ")");
                        } else if (type == 1) {
                            mTitleList.set(1, "在线咨询(" + len + ")");
                        } else if (type == 2) {
                            mTitleList.set(2, "电话咨询(" + len + ")");
                        }else if (type == 3) {
                            mTitleList.set(3, "合同草拟/审查(" + len + ")");
                        }else if (type == 4) {
                            mTitleList.set(4, "找律师(" + len + ")");
                        }else if (type == 5) {
                            mTitleList.set(5, "案件(" + len + ")");
                        }
                        mAdapter.notifyDataSetChanged();
                        Utils.reflex(tabs,15);
                        // Any successful reply resets the stored flag, so the next onResume does
                        // no refresh until something sets it again.
                        Utils.saveType(getActivity(),"TYPE",0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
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
