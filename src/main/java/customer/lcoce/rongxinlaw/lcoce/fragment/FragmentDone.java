/*
 * Shows the user's finished orders as six tabs ("全部", "在线咨询", "电话咨询", "合同草拟/审查", "找律师", "案件"),
 * each backed by a FragmentDoneList page and titled with a live count. The view setup builds the
 * titles, the child pages and the pager adapter, and binds the TabLayout to the pager. getData
 * asks the server for one tab's list and rewrites that tab's title with the count. The adapter
 * then re-reads the titles. onResume reads the saved "TYPE" value and refreshes the "all" count
 * plus the one tab that matches the finished service kind.
 */
package customer.lcoce.rongxinlaw.lcoce.fragment;

import android.content.Context;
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
import android.view.WindowManager;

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

public class FragmentDone extends Fragment {


    /**
     * Set in onCreateView and cleared in onDestroyView; the null check there keeps a second unbind
     * from running.
     */
    Unbinder unbinder;
    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.vp)
    NoScrollViewPager vp;

    MFragmentPagerAdapter mAdapter ;
    /**
     * Six titles whose indexes match the pages in fragments; getData overwrites them in place by
     * index, so both lists must keep the same order and size.
     */
    private List<String> mTitleList = new ArrayList<>();//页卡标题集合
    /**
     * Built only once per fragment instance, so the same page objects are reused when the view is
     * recreated.
     */
    List<Fragment> fragments = new ArrayList<>();

    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so the layout's own root layout params are not applied
        // against any container.
        view = inflater.inflate(R.layout.fragment_doing,null);
        unbinder = ButterKnife.bind(this, view);
        initView();

        return view;
    }

    private void initView(){

        //添加页卡标题
        if (mTitleList.isEmpty()) {
            // Seeded only when empty, so a recreated view keeps the counts already written by
            // getData instead of resetting them to zero.
            mTitleList.add("全部(0)");
            mTitleList.add("在线咨询(0)");
            mTitleList.add("电话咨询(0)");
            mTitleList.add("合同草拟/审查(0)");
            mTitleList.add("找律师(0)");
            mTitleList.add("案件(0)");
        }

        // Requests all six counts on every view creation; each reply rewrites one title
        // independently.
        for (int i =  0 ; i <  6  ;i++){
            getData(i);
        }

        if (fragments.isEmpty()) {
            for (int i =  0 ; i <  6  ;i++){
                fragments.add(new FragmentDoneList());
                Bundle bundle = new Bundle();
                // Each page learns its tab index through the "type" argument and gets a back
                // reference to this fragment through setParent.
                bundle.putInt("type",i);
                fragments.get(i).setArguments(bundle);
                ((FragmentDoneList)fragments.get(i)).setParent(this);
            }
        }
        // Uses the child fragment manager because the pages are nested inside this fragment.
        mAdapter = new MFragmentPagerAdapter(getChildFragmentManager());
        //给ViewPager设置适配器
        vp.setAdapter(mAdapter);
        vp.setCurrentItem(0);
        // A limit of 6 keeps all six pages alive, so switching tabs does not destroy and rebuild
        // them.
        vp.setOffscreenPageLimit(6);
        //将TabLayout和ViewPager关联起来
        tabs.setupWithViewPager(vp);
        // Applied to the tabs once here, and again after every title update in getData.
        Utils.reflex(tabs, 15);

    }

    /**
     * Reloads the count of every tab.
     */
    public void onrefresh(){
        for (int i =  0 ; i <  6  ;i++){
            getData(i);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // A positive saved value marks a service whose state changed on another screen. The "all"
        // tab is always refreshed, plus the one matching tab: FINISH_ONLINE → 1, FINISH_PHONE → 2,
        // FINISH_CONTRACT → 3, FINISH_FIND_LAWYER → 4. Any other positive value refreshes only tab
        // 0.
        int TYPE = Utils.getType(getActivity(),"TYPE");
        if(TYPE > 0){
            getData(0);
            if(TYPE == ConstantUtil.FINISH_ONLINE){
                getData(1);
            }else if(TYPE == ConstantUtil.FINISH_PHONE){
                getData(2);
            }else if(TYPE == ConstantUtil.FINISH_CONTRACT){
                getData(3);
            }else if(TYPE == ConstantUtil.FINISH_FIND_LAWYER){
                getData(4);
            }
        }

    }

    /**
     * Fetches the finished-order list for one tab and writes its size into that tab's title. The
     * request always sends orderType "2" and start "0". The server type is the tab index, except
     * that tabs 1 to 5 are shifted by one: tab 2 sends "3" and tab 5 sends "6".
     */
    private void getData(final int type) {
        try {
            Map<String, String> param = new HashMap<>();
            param.put("orderType", "2");
            param.put("start", "0");
            if(type == 0){
                param.put("type", "" + type);
            }else{
                param.put("type", "" + (type + 1));
            }
            MyNetWork.getData("order/getOrderList", param, new IOnNetworkBack() {
                @Override
                public void onSuccess(JSONArray array, Object msg) {
                    try {
                        // The count is taken from the first element's "order" and "lawcase" arrays
                        // together. For example, 3 orders and 2 cases on tab 0 make "全部(5)". If
                        // either array is missing, the exception is caught below and the title
                        // keeps its old text.
                        JSONArray order = array.getJSONObject(0).getJSONArray("order");
                        JSONArray lawcase = array.getJSONObject(0).getJSONArray("lawcase");
                        int len = order.length() + lawcase.length();
                        if(type == 0){
                            mTitleList.set(0,"全部("+len+")");
                        }else if(type == 1){
                            mTitleList.set(1,"在线咨询("+len+")");
                        }else if(type == 2){
                            mTitleList.set(2,"电话咨询("+len+")");
                        }else if(type == 3){
                            mTitleList.set(3,"合同草拟/审查("+len+")");
                        }else if(type == 4){
                            mTitleList.set(4,"找律师("+len+")");
                        }else if(type == 5){
                            mTitleList.set(5,"案件("+len+")");
                        }
                        // Makes the TabLayout re-read getPageTitle. The tab styling is then
                        // applied again.
                        mAdapter.notifyDataSetChanged();
                        WindowManager wm = (WindowManager) getActivity()
                                .getSystemService(Context.WINDOW_SERVICE);
                        wm.getDefaultDisplay().getWidth();
                        Utils.reflex(tabs, 15);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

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

    //FragmentPagerAdapter
    class MFragmentPagerAdapter extends FragmentPagerAdapter {

        /**
         * Serves the prebuilt pages and titles by position, so getCount, getItem and getPageTitle
         * all rely on fragments and mTitleList being the same length.
         */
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
            Log.i("TAG", "destroyItem: 销毁pos="+position);
            super.destroyItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.i("TAG", "destroyItem: 初始化pos="+position);
            return super.instantiateItem(container, position);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ButterKnife's unbind clears the bound views, so tabs and vp are not usable after this
        // point.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
