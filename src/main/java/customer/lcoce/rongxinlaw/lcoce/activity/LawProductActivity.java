/*
 * Two-tab screen that switches vp1 between a FragmentLawLists page (index 0) and a FragmentLawList
 * page (index 1) when doing1 or done1 is tapped. initView builds the page list and the adapter
 * once. onViewClicked restyles both tabs, swapping white and blue text and their paired
 * backgrounds, then selects the matching page; img_back finishes the screen. In this class the
 * page changes only through these clicks, so tab styling and page index have to be kept in step by
 * hand.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.fragment.FragmentLawList;
import customer.lcoce.rongxinlaw.lcoce.fragment.FragmentLawLists;
import customer.lcoce.rongxinlaw.lcoce.utils.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class LawProductActivity extends BaseActivity {

    @BindView(R.id.doing1)
    TextView doing1;
    @BindView(R.id.done1)
    TextView done1;
    @BindView(R.id.img_back)
    ImageView img_back;
    @BindView(R.id.rl_top1)
    RelativeLayout rlTop1;
    @BindView(R.id.vp1)
    NoScrollViewPager vp1;
    /**
     * The order of this list sets the page indexes that the clicks select: 0 is FragmentLawLists
     * and 1 is FragmentLawList.
     */
    private List<Fragment> pageList = new ArrayList<>();
    private MyAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_law_product);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {

        pageList.add(new FragmentLawLists());
        pageList.add(new FragmentLawList());
        vp1.setCurrentItem(0);
        adapter = new MyAdapter(getSupportFragmentManager(),pageList);
        vp1.setAdapter(adapter);
    }

    @OnClick({R.id.doing1, R.id.done1, R.id.img_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.doing1:
                // Selected tab gets white text on its "1" background; the other tab gets blue text
                // on its "2" background. The done1 case mirrors this.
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
            case R.id.img_back:
                finish();
                break;
        }
    }

    /**
     * getItem returns the prebuilt fragment instances from the list instead of creating new ones.
     * Changing the list requires notifyDataSetChanged, as PagerAdapter demands.
     */
    class MyAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> data;
        public MyAdapter(FragmentManager fm ,List<Fragment> data) {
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
