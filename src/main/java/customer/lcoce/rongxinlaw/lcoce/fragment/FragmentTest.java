/*
 * Shows six order tabs over a non-swipeable pager, and each tab label carries a count fetched from
 * the "order/getOrderList" endpoint. onCreateView binds the views, then initView requests all six
 * counts, builds six FragmentTestList pages, hands them to MyAdapter and selects page 0. Tapping a
 * tab container recolors the labels and underlines, passes this fragment and the tab index to that
 * page through setParent, and switches the pager. getData writes each response's count into the
 * matching label. onResume refreshes tab 0 plus at most one other tab when a positive value is
 * stored under "TYPE", and every successfully parsed response passes 0 for that key.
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

/**
 * Tab i (0 to 5) is tied to container r(i+1), label t(i+1), underline lin(i+1), pager page i and
 * fragments.get(i), and every method here relies on that index mapping.
 */
public class FragmentTest extends Fragment {
    /**
     * Rebuilt on each initView call over the fragments list.
     */
    MyAdapter adapter;
    /**
     * Holds the binding returned in onCreateView and is released in onDestroyView, after which the
     * bound view fields are null.
     */
    Unbinder unbinder;
    @BindView(R.id.t1)
    TextView t1;
    @BindView(R.id.r1)
    RelativeLayout r1;
    @BindView(R.id.t2)
    TextView t2;
    @BindView(R.id.r2)
    RelativeLayout r2;
    @BindView(R.id.t3)
    TextView t3;
    @BindView(R.id.r3)
    RelativeLayout r3;
    @BindView(R.id.t4)
    TextView t4;
    @BindView(R.id.r4)
    RelativeLayout r4;
    @BindView(R.id.t5)
    TextView t5;
    @BindView(R.id.r5)
    RelativeLayout r5;
    @BindView(R.id.t6)
    TextView t6;
    @BindView(R.id.r6)
    RelativeLayout r6;
    /**
     * Its pages change here only through the setCurrentItem calls in initView and onViewClicked.
     */
    @BindView(R.id.vps)
    NoScrollViewPager vps;
    /**
     * lin1 to lin6 are the tab underlines, and only the selected tab's underline is VISIBLE.
     */
    @BindView(R.id.lin1)
    View lin1;
    @BindView(R.id.lin2)
    View lin2;
    @BindView(R.id.lin3)
    View lin3;
    @BindView(R.id.lin4)
    View lin4;
    @BindView(R.id.lin5)
    View lin5;
    @BindView(R.id.lin6)
    View lin6;

    private View view;
    /**
     * The same list instance is handed to MyAdapter, so it must hold exactly six pages in tab
     * order before setAdapter runs.
     */
    List<Fragment> fragments = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_test, null);
        // Binding must come before initView, because initView uses vps and getData's callbacks
        // write to t1 to t6.
        unbinder = ButterKnife.bind(this, view);
        initView();
        return view;
    }

    private void initView() {
        //初始化数量
        for (int i = 0; i < 6; i++) {
            // Counts are requested before any page exists, because the callbacks only touch the
            // tab labels.
            getData(i);
        }
        // fragments is a field, so a second onCreateView on the same instance would otherwise
        // leave twelve entries; clearing keeps indices 0 to 5 aligned with the tabs.
        fragments.clear();
        for (int i = 0; i < 6; i++) {
            fragments.add(new FragmentTestList());
        }
        // The child fragment manager nests the pages under this fragment.
        adapter = new MyAdapter(getChildFragmentManager(), fragments);
        vps.setAdapter(adapter);
        // Page 0 matches the initial tab selection, and only page 0 receives setParent here; the
        // other pages get it on their first tap.
        vps.setCurrentItem(0);
        ((FragmentTestList) fragments.get(0)).setParent(FragmentTest.this, 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This nulls every @BindView field.
        unbinder.unbind();
    }

    /**
     * A single handler serves all six containers, and each case repeats the same steps with its
     * own index.
     */
    @OnClick({R.id.r1, R.id.r2, R.id.r3, R.id.r4, R.id.r5, R.id.r6})
    public void onViewClicked(View view) {
        // For example, tapping r3 sets t3 and lin3 to #1e82d2, sets the others to #666666, leaves
        // only lin3 visible, calls setParent on page 2 and moves the pager to 2.
        switch (view.getId()) {
            case R.id.r1:
                t1.setTextColor(Color.parseColor("#1e82d2"));
                lin1.setBackgroundColor(Color.parseColor("#1e82d2"));
                t2.setTextColor(Color.parseColor("#666666"));
                lin2.setBackgroundColor(Color.parseColor("#666666"));
                t3.setTextColor(Color.parseColor("#666666"));
                lin3.setBackgroundColor(Color.parseColor("#666666"));
                t4.setTextColor(Color.parseColor("#666666"));
                lin4.setBackgroundColor(Color.parseColor("#666666"));
                t5.setTextColor(Color.parseColor("#666666"));
                lin5.setBackgroundColor(Color.parseColor("#666666"));
                t6.setTextColor(Color.parseColor("#666666"));
                lin6.setBackgroundColor(Color.parseColor("#666666"));
                // Visibility, not color alone, decides which underline shows; the gray color on
                // the hidden underlines only matters if they are made visible.
                lin1.setVisibility(View.VISIBLE);
                lin2.setVisibility(View.GONE);
                lin3.setVisibility(View.GONE);
                lin4.setVisibility(View.GONE);
                lin5.setVisibility(View.GONE);
                lin6.setVisibility(View.GONE);
                ((FragmentTestList) fragments.get(0)).setParent(FragmentTest.this, 0);
                // setParent runs on every tap, not only the first, so the page receives the parent
                // and its index each time it is selected.
                vps.setCurrentItem(0);
                break;
            case R.id.r2:
                t2.setTextColor(Color.parseColor("#1e82d2"));
                lin2.setBackgroundColor(Color.parseColor("#1e82d2"));
                t1.setTextColor(Color.parseColor("#666666"));
                lin1.setBackgroundColor(Color.parseColor("#666666"));
                t3.setTextColor(Color.parseColor("#666666"));
                lin3.setBackgroundColor(Color.parseColor("#666666"));
                t4.setTextColor(Color.parseColor("#666666"));
                lin4.setBackgroundColor(Color.parseColor("#666666"));
                t5.setTextColor(Color.parseColor("#666666"));
                lin5.setBackgroundColor(Color.parseColor("#666666"));
                t6.setTextColor(Color.parseColor("#666666"));
                lin6.setBackgroundColor(Color.parseColor("#666666"));
                lin2.setVisibility(View.VISIBLE);
                lin1.setVisibility(View.GONE);
                lin3.setVisibility(View.GONE);
                lin4.setVisibility(View.GONE);
                lin5.setVisibility(View.GONE);
                lin6.setVisibility(View.GONE);
                ((FragmentTestList) fragments.get(1)).setParent(FragmentTest.this, 1);
                vps.setCurrentItem(1);
                break;
            case R.id.r3:
                t3.setTextColor(Color.parseColor("#1e82d2"));
                lin3.setBackgroundColor(Color.parseColor("#1e82d2"));
                t2.setTextColor(Color.parseColor("#666666"));
                lin2.setBackgroundColor(Color.parseColor("#666666"));
                t1.setTextColor(Color.parseColor("#666666"));
                lin1.setBackgroundColor(Color.parseColor("#666666"));
                t4.setTextColor(Color.parseColor("#666666"));
                lin4.setBackgroundColor(Color.parseColor("#666666"));
                t5.setTextColor(Color.parseColor("#666666"));
                lin5.setBackgroundColor(Color.parseColor("#666666"));
                t6.setTextColor(Color.parseColor("#666666"));
                lin6.setBackgroundColor(Color.parseColor("#666666"));
                lin3.setVisibility(View.VISIBLE);
                lin2.setVisibility(View.GONE);
                lin1.setVisibility(View.GONE);
                lin4.setVisibility(View.GONE);
                lin5.setVisibility(View.GONE);
                lin6.setVisibility(View.GONE);
                ((FragmentTestList) fragments.get(2)).setParent(FragmentTest.this, 2);
                vps.setCurrentItem(2);
                break;
            case R.id.r4:
                t4.setTextColor(Color.parseColor("#1e82d2"));
                lin4.setBackgroundColor(Color.parseColor("#1e82d2"));
                t2.setTextColor(Color.parseColor("#666666"));
                lin2.setBackgroundColor(Color.parseColor("#666666"));
                t3.setTextColor(Color.parseColor("#666666"));
                lin3.setBackgroundColor(Color.parseColor("#666666"));
                t1.setTextColor(Color.parseColor("#666666"));
                lin1.setBackgroundColor(Color.parseColor("#666666"));
                t5.setTextColor(Color.parseColor("#666666"));
                lin5.setBackgroundColor(Color.parseColor("#666666"));
                t6.setTextColor(Color.parseColor("#666666"));
                lin6.setBackgroundColor(Color.parseColor("#666666"));
                lin4.setVisibility(View.VISIBLE);
                lin2.setVisibility(View.GONE);
                lin3.setVisibility(View.GONE);
                lin1.setVisibility(View.GONE);
                lin5.setVisibility(View.GONE);
                lin6.setVisibility(View.GONE);
                ((FragmentTestList) fragments.get(3)).setParent(FragmentTest.this, 3);
                vps.setCurrentItem(3);
                break;
            case R.id.r5:
                t5.setTextColor(Color.parseColor("#1e82d2"));
                lin5.setBackgroundColor(Color.parseColor("#1e82d2"));
                t2.setTextColor(Color.parseColor("#666666"));
                lin2.setBackgroundColor(Color.parseColor("#666666"));
                t3.setTextColor(Color.parseColor("#666666"));
                lin3.setBackgroundColor(Color.parseColor("#666666"));
                t4.setTextColor(Color.parseColor("#666666"));
                lin4.setBackgroundColor(Color.parseColor("#666666"));
                t1.setTextColor(Color.parseColor("#666666"));
                lin1.setBackgroundColor(Color.parseColor("#666666"));
                t6.setTextColor(Color.parseColor("#666666"));
                lin6.setBackgroundColor(Color.parseColor("#666666"));
                lin5.setVisibility(View.VISIBLE);
                lin2.setVisibility(View.GONE);
                lin3.setVisibility(View.GONE);
                lin4.setVisibility(View.GONE);
                lin1.setVisibility(View.GONE);
                lin6.setVisibility(View.GONE);
                ((FragmentTestList) fragments.get(4)).setParent(FragmentTest.this, 4);
                vps.setCurrentItem(4);
                break;
            case R.id.r6:
                t6.setTextColor(Color.parseColor("#1e82d2"));
                lin6.setBackgroundColor(Color.parseColor("#1e82d2"));
                t2.setTextColor(Color.parseColor("#666666"));
                lin2.setBackgroundColor(Color.parseColor("#666666"));
                t3.setTextColor(Color.parseColor("#666666"));
                lin3.setBackgroundColor(Color.parseColor("#666666"));
                t4.setTextColor(Color.parseColor("#666666"));
                lin4.setBackgroundColor(Color.parseColor("#666666"));
                t5.setTextColor(Color.parseColor("#666666"));
                lin5.setBackgroundColor(Color.parseColor("#666666"));
                t1.setTextColor(Color.parseColor("#666666"));
                lin1.setBackgroundColor(Color.parseColor("#666666"));
                lin6.setVisibility(View.VISIBLE);
                lin2.setVisibility(View.GONE);
                lin3.setVisibility(View.GONE);
                lin4.setVisibility(View.GONE);
                lin5.setVisibility(View.GONE);
                lin1.setVisibility(View.GONE);
                ((FragmentTestList) fragments.get(5)).setParent(FragmentTest.this, 5);
                vps.setCurrentItem(5);
                break;
        }
    }

    /**
     * Serves the caller's list and returns the existing fragment instances instead of creating new
     * ones.
     */
    class MyAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> data;

        public MyAdapter(android.support.v4.app.FragmentManager fm, List<Fragment> data) {
            super(fm);
            // This keeps a reference to the list, so later changes to the fragments list show
            // through getItem and getCount.
            this.data = data;
        }

        @Override
        public Fragment getItem(int position) {
            // position must lie in 0..size-1, otherwise List.get throws IndexOutOfBoundsException.
            return data.get(position);
        }

        @Override
        public int getCount() {
            // This is six after initView.
            return data.size();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // A value of zero or less skips the refresh entirely.
        int TYPE = Utils.getType(getActivity(), "TYPE");
        if (TYPE > 0) {
            // Tab 0 is always refreshed together with the matched tab. For example, a TYPE equal
            // to RUNNING_PHONE refreshes tabs 0 and 2, while a positive value matching no constant
            // refreshes only tab 0. Tab 5 is never refreshed here.
            getData(0);
            if (TYPE == ConstantUtil.RUNNING_ONLINE) {
                getData(1);
            } else if (TYPE == ConstantUtil.RUNNING_PHONE) {
                getData(2);
            } else if (TYPE == ConstantUtil.RUNNING_CONTRACT) {
                getData(3);
            } else if (TYPE == ConstantUtil.RUNNING_FIND_LAWYER) {
                getData(4);
            }
        }
    }

    /**
     * Re-requests all six counts, like the first loop in initView.
     */
    public void onrefresh() {
        for (int i = 0; i < 6; i++) {
            getData(i);
        }
    }

    /**
     * type is the tab index, 0 to 5, and the callback uses it to choose which label to update.
     */
    private void getData(final int type) {
        try {
            Map<String, String> param = new HashMap<>();
            param.put("orderType", "1");
            param.put("start", "0");
            // Tab 0 sends "0", and tab i ≥ 1 sends i+1, so tab 1 sends "2" and tab 5 sends "6";
            // the value "1" is never sent.
            if (type == 0) {
                param.put("type", "" + type);
            } else {
                param.put("type", "" + (type + 1));
            }
            MyNetWork.getData("order/getOrderList", param, new IOnNetworkBack() {
                @Override
                public void onSuccess(JSONArray array, Object msg) {
                    try {
                        // The response's first element must contain both an "order" array and a
                        // "lawcase" array. If either is missing, a JSONException reaches the catch
                        // below and the label keeps its previous text.
                        JSONArray order = array.getJSONObject(0).getJSONArray("order");
                        JSONArray lawcase = array.getJSONObject(0).getJSONArray("lawcase");
                        // The count is the sum of both arrays. For example, 2 orders and 1 lawcase
                        // on tab 3 show "合同草拟/审查(3)".
                        int len = order.length() + lawcase.length();
                        //改变数量
                        if (type == 0) {
                            t1.setText("全部(" + len + ")");
                        } else if (type == 1) {
                            t2.setText("在线咨询(" + len + ")");
                        } else if (type == 2) {
                            t3.setText("电话咨询(" + len + ")");
                        } else if (type == 3) {
                            t4.setText("合同草拟/审查(" + len + ")");
                        } else if (type == 4) {
                            t5.setText("找律师(" + len + ")");
                        } else if (type == 5) {
                            t6.setText("案件(" + len + ")");
                        }
                        // This runs only when parsing succeeded. It passes 0 for the "TYPE" key,
                        // so the next onResume skips its refresh unless a positive value is stored
                        // again.
                        Utils.saveType(getActivity(), "TYPE", 0);//保存订单分类编号
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(String msg) {

                }

                @Override
                public void onError(Exception e) {
                    // Errors are only logged, and the label keeps its last text.
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
