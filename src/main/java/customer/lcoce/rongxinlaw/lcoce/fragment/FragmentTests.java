/*
 * Shows a six-tab order screen: each tab is a FragmentTestLists page in a NoScrollViewPager, and
 * each tab label carries an item count loaded from the "order/getOrderList" endpoint. Creating the
 * view binds the widgets, requests all six counts and builds the pages. Tapping a tab row restyles
 * the six labels and underlines, hands the chosen page this fragment and its index through
 * setParent, then switches the pager. Each successful count response writes 0 to the stored "TYPE"
 * value, and onResume reads that value to decide which counts to reload.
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

public class FragmentTests extends Fragment {


    /**
     * The suffix n of t, r and lin marks tab index n-1: tn shows the label and count, rn is the
     * tap target, and linn is the underline shown only under the selected tab.
     */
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
    @BindView(R.id.vps)
    NoScrollViewPager vps;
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
    /**
     * Set by ButterKnife.bind in onCreateView and used in onDestroyView; after unbind every bound
     * field above is null.
     */
    Unbinder unbinder;


    private View view;
    /**
     * Holds six pages in tab order. The same list object is stored in MyAdapter, so the adapter
     * reads this list directly rather than a copy.
     */
    List<Fragment> fragments = new ArrayList<>();
    MyAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // No parent is passed, so the inflated root is not attached here; the fragment framework
        // attaches the returned view itself.
        view = inflater.inflate(R.layout.fragment_test, null);
        // Binding must come before initView, which uses vps, and before any count response writes
        // to the label fields.
        unbinder = ButterKnife.bind(this, view);
        initView();

        return view;
    }

    /**
     * The count requests only write to the labels t1..t6, so issuing them before the pager is
     * built does not depend on the pager.
     */
    private void initView() {
        for (int i = 0; i < 6; i++) {
            getData(i);
        }
        // fragments is a field that outlives the view, so clearing it first keeps exactly six
        // pages if the view is created again for the same fragment instance.
        fragments.clear();
        for (int i = 0; i < 6; i++) {
            fragments.add(new FragmentTestLists());
        }
        // The child fragment manager is used because the pages are nested inside this fragment.
        adapter = new MyAdapter(getChildFragmentManager(), fragments);
        vps.setAdapter(adapter);
        // Tab 0 starts selected, and its page receives setParent right after this call. Pages 1..5
        // receive setParent only when their row is tapped.
        vps.setCurrentItem(0);
        ((FragmentTestLists) fragments.get(0)).setParent(this, 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every bound view field and removes the row click listeners; the fragments list
        // and adapter are kept.
        unbinder.unbind();
    }

    /**
     * A positive stored TYPE always reloads tab 0. It also reloads one more tab for the finished
     * codes 22..25 (22 → 1, 23 → 2, 24 → 3, 25 → 4), and any other positive value reloads only
     * tab 0.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Each successful count response stores 0 under this key, so a positive value means
        // something stored it after the last successful reload.
        int TYPE = Utils.getType(getActivity(), "TYPE");
        if (TYPE > 0) {
            getData(0);
            if (TYPE == ConstantUtil.FINISH_ONLINE) {
                getData(1);
            } else if (TYPE == ConstantUtil.FINISH_PHONE)
                getData(2);
            else if (TYPE == ConstantUtil.FINISH_CONTRACT)
                getData(3);
            else if (TYPE == ConstantUtil.FINISH_FIND_LAWYER)
                getData(4);
        }
    }

    /**
     * The parameter view shadows the field of the same name and is the tapped row. Each case
     * follows one pattern for its index n: label and underline n turn #1e82d2, the other five turn
     * #666666 with their underlines hidden, then page n gets setParent and the pager moves to it.
     * For example, tapping r3 selects index 2.
     */
    @OnClick({R.id.r1, R.id.r2, R.id.r3, R.id.r4, R.id.r5, R.id.r6})
    public void onViewClicked(View view) {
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
                lin1.setVisibility(View.VISIBLE);
                lin2.setVisibility(View.GONE);
                lin3.setVisibility(View.GONE);
                lin4.setVisibility(View.GONE);
                lin5.setVisibility(View.GONE);
                lin6.setVisibility(View.GONE);
                ((FragmentTestLists) fragments.get(0)).setParent(this, 0);
                // Runs after setParent, so the page already has its parent and index when the
                // pager shows it.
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
                ((FragmentTestLists) fragments.get(1)).setParent(this, 1);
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
                ((FragmentTestLists) fragments.get(2)).setParent(this, 2);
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
                ((FragmentTestLists) fragments.get(3)).setParent(this, 3);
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
                ((FragmentTestLists) fragments.get(4)).setParent(this, 4);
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
                ((FragmentTestLists) fragments.get(5)).setParent(this, 5);
                vps.setCurrentItem(5);
                break;
        }
    }

    /**
     * Reloads all six tab counts without rebuilding the pages or changing the selected tab.
     */
    public void onrefresh() {
        for (int i = 0; i < 6; i++) {
            getData(i);
        }
    }

    /**
     * type is the tab index 0..5. Tab 0 sends it unchanged and the other tabs send it shifted by
     * one: tab 1 sends "2", tab 3 sends "4" and tab 5 sends "6", so no request carries "1".
     */
    private void getData(final int type) {
        try {
            Map<String, String> param = new HashMap<>();
            // orderType and start are the same for every tab; only type varies.
            param.put("orderType", "2");
            param.put("start", "0");
            if (type == 0) {
                param.put("type", type + "");
            } else {
                param.put("type", (type + 1) + "");
            }
            String methodName = "order/getOrderList";
            // The callback captures type, so each response updates the label of the tab that asked
            // for it.
            MyNetWork.getData(methodName, param, new IOnNetworkBack() {
                @Override
                public void onSuccess(JSONArray result, Object msg) {
                    try {
                        // Expects the first element of result to hold both an "order" and a
                        // "lawcase" array, and the count is their combined length: 3 orders and 2
                        // cases give "(5)". A missing key or an empty result throws and is caught
                        // below, leaving the label unchanged and TYPE not reset.
                        JSONArray order = result.getJSONObject(0).getJSONArray("order");
                        JSONArray array = result.getJSONObject(0).getJSONArray("lawcase");
                        int len = order.length() + array.length();
                        if (type == 0) {
                            // The label text is fixed per tab; only the bracketed count changes
                            // between loads.
                            t1.setText("全部" + "(" + len + ")");
                        } else if (type == 1) {
                            t2.setText("在线咨询" + "(" + len + ")");
                        } else if (type == 2) {
                            t3.setText("电话咨询" + "(" + len + ")");
                        } else if (type == 3) {
                            t4.setText("合同草拟/审查" + "(" + len + ")");
                        } else if (type == 4) {
                            t5.setText("找律师" + "(" + len + ")");
                        } else if (type == 5) {
                            t6.setText("案件" + "(" + len + ")");
                        }
                        // Runs after a successful response for any of the six tabs. The first one
                        // clears TYPE, and later onResume calls skip reloading until a positive
                        // value is stored again.
                        Utils.saveType(getActivity(), "TYPE", 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A failed request leaves the label and the stored TYPE as they were.
                @Override
                public void onFail(String result) {
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                }
            });

        } catch (Exception e) {
            // Catches exceptions thrown while building or issuing the request; errors inside the
            // callbacks are handled there.
            e.printStackTrace();
        }
    }


    /**
     * Serves the pages from the shared fragments list by position, so getCount is 6 once initView
     * has filled the list.
     */
    class MyAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> data;

        public MyAdapter(FragmentManager fm, List<Fragment> data) {
            super(fm);
            this.data = data;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance rather than a new one, so setParent calls made on
            // fragments.get(n) reach the page the pager shows.
            return data.get(position);
        }

        @Override
        public int getCount() {
            return data.size();
        }
    }
}
