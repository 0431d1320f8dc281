/*
 * Hosts a two-page pager of child fragments below two text labels that act as tabs. A label click,
 * or a call to changePageToX, restyles both labels and moves the pager. The selected label gets
 * white text and its "1" drawable, and the other gets blue text and its "2" drawable. The header
 * is padded by the status bar height, which is read from the host activity, so that activity must
 * be a BaseActivity.
 */
package customer.lcoce.rongxinlaw.lcoce.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.activity.BaseActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.Login;
import customer.lcoce.rongxinlaw.lcoce.utils.NoScrollViewPager;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FragmentLawService extends Fragment {

    private MyAdapter adapter;

    /**
     * Index 0 is FragmentKaiShanDaZh and index 1 is FragmentKaiShanFaWu, matching the doing1 and
     * done1 labels that select pages 0 and 1.
     */
    private List<Fragment> pageList = new ArrayList<>();


    private View view;
    @BindView(R.id.doing1)
    TextView doing1;
    @BindView(R.id.done1)
    TextView done1;
    @BindView(R.id.vp1)
    NoScrollViewPager vp1;
    @BindView(R.id.rl_top1)
    RelativeLayout rlTop1;

    Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_law_service, null);
        // Binding fills the @BindView fields and wires @OnClick, so it must come before initView
        // touches rlTop1 and vp1.
        unbinder = ButterKnife.bind(this, view);
        initView();
        return view;
    }
    private void initView() {
        // Casts the host activity. Any other activity type throws ClassCastException here.
        int height = ((BaseActivity) getActivity()).getStatusBarHeight();
        rlTop1.setPadding(0, height, 0, 0);

        // Cleared first so a recreated view does not append a second pair of pages to the retained
        // list.
        pageList.clear();
        pageList.add(new FragmentKaiShanDaZh());
        pageList.add(new FragmentKaiShanFaWu());

        vp1.setCurrentItem(0);
        // The child fragment manager is used because the pages are nested inside this fragment,
        // not the activity.
        adapter = new MyAdapter(getChildFragmentManager(), pageList);
        vp1.setAdapter(adapter);
    }

    /**
     * Both labels route here. Each branch sets both labels' colours and backgrounds, so exactly
     * one label looks selected.
     */
    @OnClick({R.id.doing1, R.id.done1})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.doing1:
                doing1.setTextColor(Color.parseColor("#ffffff"));
                done1.setTextColor(Color.parseColor("#1e82d2"));

                doing1.setBackground(getResources().getDrawable(R.drawable.text_doing1));
                done1.setBackground(getResources().getDrawable(R.drawable.text_done2));
                vp1.setCurrentItem(0);
                break;
            case R.id.done1:
                doing1.setTextColor(Color.parseColor("#1e82d2"));
                done1.setTextColor(Color.parseColor("#ffffff"));

                doing1.setBackground(getResources().getDrawable(R.drawable.text_doing2));
                done1.setBackground(getResources().getDrawable(R.drawable.text_done1));
                vp1.setCurrentItem(1);
                break;

            case R.id.login:

                Utils.toAct(getContext(),Login.class,null);
                break;

            default:
                break;
        }
    }

    /**
     * x equal to 0 selects the first page, and any other value selects the second, e.g. x = 5
     * shows page 1. While the view is not bound, vp1 is null and the call does nothing.
     */
    public void changePageToX(int x){
        if(vp1 != null){
            if(x == 0){
                doing1.setTextColor(Color.parseColor("#ffffff"));
                done1.setTextColor(Color.parseColor("#1e82d2"));

                doing1.setBackground(getResources().getDrawable(R.drawable.text_doing1));
                done1.setBackground(getResources().getDrawable(R.drawable.text_done2));
                vp1.setCurrentItem(0);
            }else{
                doing1.setTextColor(Color.parseColor("#1e82d2"));
                done1.setTextColor(Color.parseColor("#ffffff"));

                doing1.setBackground(getResources().getDrawable(R.drawable.text_doing2));
                done1.setBackground(getResources().getDrawable(R.drawable.text_done1));
                vp1.setCurrentItem(1);
            }
        }
    }

    /**
     * Returns the fragment instances held in pageList by position. The page count is that list's
     * size, which is 2 after initView.
     */
    class MyAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> data;

        public MyAdapter(FragmentManager fm, List<Fragment> data) {
            super(fm);
            this.data = data;
        }

        @Override
        public Fragment getItem(int position) {

            return data.get(position);
        }

        @Override
        public int getCount() {
            return data.size();
        }
    }

}
