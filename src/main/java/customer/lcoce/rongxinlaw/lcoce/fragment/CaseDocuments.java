/*
 * Lists a case's files in a pull-to-refresh list, loaded in pages from Customer/getFile, and binds
 * DownloadService so the adapter can use its binder. onCreate starts and binds the service;
 * onCreateView builds the views in code, creates the adapter and requests page 0. getFilesData and
 * the refresh listener share mData, startPage and hasMore: pulling down reloads from 0, and
 * pulling up continues from startPage only while hasMore is true.
 */
package customer.lcoce.rongxinlaw.lcoce.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import customer.lcoce.rongxinlaw.lcoce.Interface.IDoSomething;
import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.adapter.CaseFilesAdapter;
import customer.lcoce.rongxinlaw.lcoce.service.DownloadService;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.view.PullToRefreshBase;
import customer.lcoce.rongxinlaw.lcoce.view.PullToRefreshListView;
import customer.lcoce.rongxinlaw.lcoce.view.SwipeMenuListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class CaseDocuments extends Fragment {
    private static final String TAG = "CaseDocuments";
    Activity mContext;
    /**
     * Read from the arguments in onCreateView and sent with each request; getInt gives 0 when the
     * key is absent.
     */
    int caseId;
    private PullToRefreshListView filesList;
    private View noDataPage;
    private CaseFilesAdapter adapter;
    /**
     * A page-0 load replaces this reference with the response array and later pages append to it;
     * every change reaches the adapter through updateMData.
     */
    JSONArray mData = new JSONArray();
    /**
     * Start value for the next pull-up request, taken from msg of the last non-empty response.
     */
    int startPage;
    /**
     * True after a non-empty page and false after an empty one; pull-up sends no request while it
     * is false.
     */
    boolean hasMore = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(getActivity(), DownloadService.class);
        intent.putExtra("component", this.getClass().getName());
        Log.d(TAG, "onCreate: ");
        // The service is started as well as bound, so under Android's rules it keeps running after
        // the unbind in onDestroy until something stops it.
        getActivity().startService(intent);
        getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        caseId = getArguments().getInt("caseId");
        RelativeLayout rootView = new RelativeLayout(mContext);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Added before the list, so the list draws over it; it stays hidden until an empty page-0
        // response shows it.
        noDataPage = inflater.inflate(R.layout.layout_nodata_page, rootView, false);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        noDataPage.setLayoutParams(lp);
        noDataPage.setBackgroundColor(Color.TRANSPARENT);
        noDataPage.setVisibility(View.GONE);
        rootView.addView(noDataPage);
        filesList = new PullToRefreshListView(getContext());
        filesList.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        filesList.init(getActivity());
        filesList.setFunctionConfig(PullToRefreshListView.FunctionConfig.REFRESH);
        rootView.addView(filesList);
        // mDownloadBinder may still be null here because binding is asynchronous;
        // onServiceConnected passes the real binder in later.
        adapter = new CaseFilesAdapter(getActivity(), mData, filesList, mDownloadBinder);
        filesList.setAdapter(adapter);

        filesList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<SwipeMenuListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                // Pull-down always reloads from 0, and the callback ends the indicator because
                // getFilesData calls it on success, failure and error alike.
                getFilesData(0, new IDoSomething() {
                    @Override
                    public void doSomething(Object object) {
                        filesList.onPullDownRefreshComplete();
                    }
                });
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                // With no more pages no request is made, so the indicator is stopped here
                // directly.
                if (!hasMore) {
                    Toast.makeText(mContext, "没有更多数据了", Toast.LENGTH_SHORT).show();
                    filesList.onPullUpRefreshComplete();
                } else {
                    getFilesData(startPage, new IDoSomething() {
                        @Override
                        public void doSomething(Object object) {
                            filesList.onPullUpRefreshComplete();
                        }
                    });
                }
            }
        });
        // The first load passes no callback, since no pull indicator is running yet.
        getFilesData(0, null);
        return rootView;
    }

    /**
     * Requests start=page for caseId and updates state from the reply. Example: page 0 returns 10
     * rows with msg 10, so mData holds them, hasMore is true and startPage is 10; a pull-up then
     * sends start=10, gets 4 rows and appends them for 14. An empty reply empties the list and
     * shows the empty page on page 0, or only shows a toast on later pages.
     */
    private void getFilesData(final int page, final IDoSomething iDoSomething) {
        Map<String, String> map = new HashMap<>();
        map.put("start", "" + page);
        map.put("caseId", "" + caseId);
        MyNetWork.getData("Customer/getFile", map, new IOnNetworkBack() {
            @Override
            public void onSuccess(JSONArray array, Object msg) {
                try {
                    if (array.length() == 0) {
                        hasMore = false;
                        if (page == 0) {
                            noDataPage.setVisibility(View.VISIBLE);
                            mData = array;
                            adapter.updateMData(mData);
                        } else {
                            Toast.makeText(mContext, "没有更多数据了", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        hasMore = true;
                        noDataPage.setVisibility(View.GONE);
                        // msg is cast to int, so a non-empty success must come with an Integer
                        // msg.
                        startPage = (int) msg;
                        if (page == 0) {
                            mData = array;
                        } else {
                            int len = array.length();
                            for (int i = 0; i < len; i++) {
                                // array.get can throw JSONException; the catch below logs it and
                                // the callback still runs afterwards.
                                mData.put(array.get(i));
                            }
                        }
                        adapter.updateMData(mData);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (iDoSomething != null) {
                    iDoSomething.doSomething(msg);
                }
            }

            // Failure and error leave mData, startPage and hasMore unchanged and only end the
            // indicator.
            @Override
            public void onFail(String msg) {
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

    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "下载服务已绑定: service=" + name);
            // Stores the binder and hands it to the adapter built in onCreateView.
            mDownloadBinder = (DownloadService.MDownloadBinder) service;
            adapter.setMDownloadBinder(mDownloadBinder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "下载服务已经解绑: service=" + name);
            // Android calls this when the connection to the service is lost, such as when its
            // process dies, not on unbindService; the stored binder is then destroyed.
            mDownloadBinder.destroy();
        }
    };
    DownloadService.MDownloadBinder mDownloadBinder;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the bindService call in onCreate.
        getActivity().unbindService(serviceConnection);
    }
}
