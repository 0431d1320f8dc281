/*
 * Shows a case's timeline as groups in an expandable list, loaded in pages from
 * Customer/getTimeline and parsed by Gson into List<List<ProgressBean>>, one inner list per group.
 * onCreateView inflates the layout, binds views with ButterKnife, sets up the adapter and
 * listeners in initView, then requests page 0. getProgressData and the refresh listener share
 * mData, startPage and hasMore. onDestroyView unbinds the views, so response callbacks that may
 * arrive later check each view for null.
 */
package customer.lcoce.rongxinlaw.lcoce.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import customer.lcoce.rongxinlaw.lcoce.Interface.IDoSomething;
import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.adapter.CaseProgressAdapter;
import customer.lcoce.rongxinlaw.lcoce.bean.ProgressBean;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.view.PullToRefreshLayout;
import customer.lcoce.rongxinlaw.lcoce.view.PullableExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class CaseProgress extends Fragment {
    private static final String TAG = "CaseProgress";
    Unbinder unbinder;
    int caseId;
    Activity mContext;
    @BindView(R.id.elvContent)
    PullableExpandableListView elvContent;
    @BindView(R.id.refreshLayout)
    PullToRefreshLayout refreshLayout;
    @BindView(R.id.loadingPage)
    LinearLayout loadingPage;
    @BindView(R.id.noDataImg)
    ImageView noDataImg;
    @BindView(R.id.noDataTxt)
    TextView noDataTxt;
    @BindView(R.id.noDataPage)
    RelativeLayout noDataPage;
    View rootView;
    CaseProgressAdapter adapter;
    /**
     * The same list instance is given to the adapter in initView, so loads clear and add to it in
     * place and then call notifyDataSetChanged.
     */
    List<List<ProgressBean>> mData = new ArrayList<>();
    /**
     * Start value for the next load-more: the server's msg when it is an Integer, otherwise the
     * last start plus 20.
     */
    int startPage = 0;
    boolean hasMore = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView: ");
        rootView = inflater.inflate(R.layout.fragment_case_progress, null);
        caseId = getArguments().getInt("caseId");
        // Views must be bound before initView, which uses them straight away.
        unbinder = ButterKnife.bind(this, rootView);
        mContext = getActivity();
        initView();

        // When msg is an Integer this repeats the assignment onSuccess already made; on failure a
        // String or exception arrives and startPage stays as it was.
        getProgressData(0, new IDoSomething() {
            @Override
            public void doSomething(Object object) {
                if (object instanceof Integer) {
                    startPage = (int) object;
                }
            }
        });
        return rootView;
    }

    /**
     * Requests start=page for caseId and merges the parsed groups into mData. Example: page 0
     * returns 3 groups with no Integer msg, so mData holds 3, hasMore is true and startPage is 20;
     * load-more then sends start=20, gets 2 groups and appends them for 5; a later empty page sets
     * hasMore to false and only shows a toast.
     */
    private void getProgressData(final int page, final IDoSomething iDoSomething) {
        // caseId 0 means the argument was missing. No request is sent and iDoSomething is
        // called with null, so the pull indicator still stops.
        if (caseId == 0) {
            Log.d(TAG, "getProgressData: caseId为0");
            Toast.makeText(mContext, "数据异常", Toast.LENGTH_SHORT).show();
            iDoSomething.doSomething(null);
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("start", "" + page);
            map.put("caseId", "" + caseId);
            MyNetWork.getData("Customer/getTimeline", map, new IOnNetworkBack() {
                @Override
                public void onSuccess(JSONArray array, Object msg) {
                    if (array.length() != 0) {
                        if (elvContent != null) {
                            // A non-empty page restores ALL after an earlier empty page switched
                            // the list to PULL_DOWN.
                            elvContent.setFunction(PullableExpandableListView.ALL);
                        }

                        if (noDataPage != null) {
                            noDataPage.setVisibility(View.GONE);
                        }
                        hasMore = true;

                        if (msg instanceof Integer) {
                            startPage = (int) msg;
                        } else {
                            startPage = page + 20;
                        }
                        // The anonymous TypeToken subclass keeps the nested generic type, so Gson
                        // builds lists of ProgressBean rather than maps.
                        List<List<ProgressBean>> temp = new Gson().fromJson(array.toString(), new TypeToken<List<List<ProgressBean>>>() {
                        }.getType());
                        // Clearing happens only for page 0 and only after parsing; later pages
                        // append their groups in server order.
                        if (page == 0) {
                            mData.clear();
                        }
                        for (List<ProgressBean> data : temp) {
                            mData.add(data);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        if (elvContent != null) {
                            // An empty page leaves only PULL_DOWN until a non-empty page sets ALL
                            // again.
                            elvContent.setFunction(PullableExpandableListView.PULL_DOWN);
                        }
                        hasMore = false;
                        // An empty page 0 empties the list and shows the empty-state page.
                        if (page == 0) {
                            mData.clear();
                            adapter.notifyDataSetChanged();
                            if (noDataPage != null) {
                                noDataPage.setVisibility(View.VISIBLE);
                            }
                        } else {
                            Toast.makeText(mContext, "没有更多数据了", Toast.LENGTH_SHORT).show();
                        }
                    }

                    if (iDoSomething != null) {
                        iDoSomething.doSomething(msg);
                    }
                }

                @Override
                public void onFail(String msg) {
                    // Failure and error leave mData, startPage and hasMore as they were and only
                    // pass the message on.
                    if (iDoSomething != null) {
                        iDoSomething.doSomething(msg);
                    }
                }

                @Override
                public void onError(Exception e) {
                    if (iDoSomething != null) {
                        iDoSomething.doSomething(e);
                    }
                }
            });
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only logs the hint and defers to the superclass; loading does not wait for visibility.
        Log.i(TAG, "setUserVisibleHint: isVisibleToUser=" + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initView() {
        // The adapter is built on mData, which getProgressData later changes in place.
        adapter = new CaseProgressAdapter(mData, elvContent);
        elvContent.setAdapter(adapter);
        elvContent.setFunction(PullableExpandableListView.ALL);
        // Hidden here but made visible at the end of initView, so the empty-state page shows until
        // the first non-empty response hides it.
        noDataPage.setVisibility(View.GONE);
        noDataPage.setBackgroundColor(Color.TRANSPARENT);
        noDataImg.setImageResource(R.drawable.no_new_state);
        noDataTxt.setText("暂无相关动态");

        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                getProgressData(0, new IDoSomething() {
                    @Override
                    public void doSomething(Object object) {
                        if (refreshLayout != null) {
                            refreshLayout.stopRefresh(0);
                        }
                    }
                });
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // With no more pages only a toast is shown and no request is sent.
                if (!hasMore) {
                    Toast.makeText(mContext, "没有更多数据了", Toast.LENGTH_SHORT).show();
                } else {
                    // Continues from startPage, the value kept from the last non-empty page.
                    getProgressData(startPage, new IDoSomething() {
                        @Override
                        public void doSomething(Object object) {
                            if (refreshLayout != null) {
                                refreshLayout.stopLoadmore(0);
                            }
                        }
                    });
                }
            }
        });
        noDataPage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
