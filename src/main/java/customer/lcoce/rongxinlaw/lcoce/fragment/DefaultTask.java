/*
 * Shows a case's tasks as an expandable list with pull-to-refresh, and opens a task's detail
 * screen when a child row is tapped. onCreateView inflates the layout, binds the views, builds the
 * adapter over an empty array and starts the first load. refreshData sends the caseId from the
 * fragment arguments to the case detail endpoint and, on success, puts the returned JSON array
 * into both mData and the adapter. The pull-down gesture reuses refreshData with a callback that
 * stops the refresh animation once a result arrives. Views are unbound in onDestroyView.
 */
package customer.lcoce.rongxinlaw.lcoce.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import customer.lcoce.rongxinlaw.lcoce.Interface.ICallback;
import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.activity.TaskDetailActivity;
import customer.lcoce.rongxinlaw.lcoce.adapter.DefaultTaskOfCaseAdapter;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;
import customer.lcoce.rongxinlaw.lcoce.view.PullToRefreshLayout;
import customer.lcoce.rongxinlaw.lcoce.view.PullableExpandableListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class DefaultTask extends Fragment {

    private static final String TAG = "DefaultTask";
    Unbinder unbinder;
    @BindView(R.id.elvContent)
    PullableExpandableListView elvContent;
    @BindView(R.id.refreshLayout)
    PullToRefreshLayout refreshLayout;
    @BindView(R.id.noDataPage)
    RelativeLayout noDataPage;
    @BindView(R.id.noDataTxt)
    TextView noDataTxt;
    View rootView;
    Activity mContext;
    Bundle args;
    /**
     * Starts empty so the adapter has a list before the first response. Each successful load
     * replaces it wholesale, and the child-click handler reads it.
     */
    JSONArray mData = new JSONArray();
    private DefaultTaskOfCaseAdapter adapter;


    public DefaultTask() {
    }


    @Override
    public
    View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView: ");
        // The arguments must carry an int caseId; getInt yields 0 when the key is absent.
        args = getArguments();
        rootView = inflater.inflate(R.layout.fragment_case_default_task, null);
        unbinder = ButterKnife.bind(this, rootView);
        mContext = getActivity();
        // initView has to run before refreshData, because the success handler writes into the
        // adapter that initView creates.
        initView();
        // A null callback is passed because the first load has no refresh animation to stop.
        refreshData(null);
        return rootView;
    }


    private void refreshData(final ICallback iCallback) {
        // 获取案件详情
        Map<String, String> param = new HashMap<>();
        // The int id is sent as its decimal string; for example, 12 becomes "12".
        param.put("caseId", args.getInt("caseId") + "");
        MyNetWork.getData("Customer/casedetail", param, new IOnNetworkBack() {
            @Override
            public void onSuccess(JSONArray obj, Object msg) {
                mData = obj;
                // noDataPage is null-checked because the response can arrive after onDestroyView
                // has unbound the views and nulled this field.
                if (noDataPage != null) {
                    if (obj.length() == 0)
                        noDataPage.setVisibility(View.VISIBLE);
                    else
                        noDataPage.setVisibility(View.GONE);
                }
                adapter.setmData(obj);
                adapter.notifyDataSetChanged();
                // Each of the three outcomes calls onIntercept once, so a pending pull-down
                // refresh is stopped whether the request succeeds, fails or errors.
                if (iCallback != null) {
                    iCallback.onIntercept();
                }
            }

            @Override
            public void onFail(String msg) {

                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                if (iCallback != null) {
                    iCallback.onIntercept();
                }
            }

            @Override
            public void onError(Exception e) {

                Toast.makeText(mContext, "请求失败", Toast.LENGTH_SHORT)
                        .show();
                if (iCallback != null) {
                    iCallback.onIntercept();
                }
            }
        });
    }

    private void initView() {
        adapter = new DefaultTaskOfCaseAdapter(mData, elvContent);
        elvContent.setAdapter(adapter);
        // Only the pull-down gesture is enabled on the list, which matches onLoadMore loading
        // nothing.
        elvContent.setFunction(PullableExpandableListView.PULL_DOWN);
        elvContent.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {

            }
        });
        elvContent.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int
                    childPosition, long id) {
                Bundle bundle = new Bundle();
                try {
                    // Each group object must hold a nodeList array whose entries carry an id; the
                    // tapped child's id becomes taskId. If any step throws, the activity still
                    // opens, but the bundle carries no taskId.
                    bundle.putInt("taskId", mData.getJSONObject(groupPosition)
                            .getJSONArray("nodeList")
                            .getJSONObject(childPosition).getInt("id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Utils.toAct(mContext, TaskDetailActivity.class, bundle);
                return false;
            }
        });
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                refreshData(new ICallback() {
                    @Override
                    public boolean onIntercept() {
                        // The view is null-checked for the same reason as noDataPage, since the
                        // callback can run after unbinding.
                        if (refreshLayout != null) {
                            refreshLayout.stopRefresh(0);
                        }
                        Toast.makeText(mContext, "刷新完成", Toast.LENGTH_SHORT)
                                .show();
                        return false;
                    }

                    @Override
                    public void back(int cateId, float amout) {

                    }

                    @Override
                    public void backNum(int num) {

                    }


                });
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Load-more fetches nothing; it ends the gesture at once and reports completion.
                refreshLayout.stopLoadmore(0);
                Toast.makeText(mContext, "加载完成", Toast.LENGTH_SHORT)
                        .show();

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields, which the null checks in the network callbacks rely on.
        unbinder.unbind();

    }
}
