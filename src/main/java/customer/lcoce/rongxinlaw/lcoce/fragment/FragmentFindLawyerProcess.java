/*
 * Shows the progress of one order, chosen by the "oid" argument, as a list in a pull-to-refresh
 * screen. It is used for the "find a lawyer" (type 5) and "phone consultation" (type 3) services.
 * Creation adjusts the header for the status bar, shows a loading page, attaches
 * FindLawyerProcessAdapter and starts refData. A successful load swaps in the list after at least
 * one second of loading. An empty or failed load shows the no-data page. When the back button is
 * pressed, saveArgument stores under "TYPE" whether the service finished or is still running, so
 * the list screen can refresh the matching tab.
 */
package customer.lcoce.rongxinlaw.lcoce.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import customer.lcoce.rongxinlaw.lcoce.Interface.IDoSomething;
import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.activity.BaseActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.ServiceFeedbackActivity;
import customer.lcoce.rongxinlaw.lcoce.adapter.FindLawyerProcessAdapter;
import customer.lcoce.rongxinlaw.lcoce.bean.ServiceDetail;
import customer.lcoce.rongxinlaw.lcoce.utils.ConstantUtil;
import customer.lcoce.rongxinlaw.lcoce.utils.MyHandler;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class FragmentFindLawyerProcess extends Fragment {


    /**
     * Service kind from the arguments; only 3 and 5 change the label here and select a value in
     * saveArgument.
     */
    private int type;
    @BindView(R.id.processRecyView)
    RecyclerView processRecyView;
    @BindView(R.id.headBackground)
    ImageView headBackground;
    @BindView(R.id.titleLeft)
    ImageView titleLeft;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.titleRight)
    TextView titleRight;
    @BindView(R.id.titleLayout)
    LinearLayout titleLayout;
    @BindView(R.id.serviceName)
    TextView serviceName;
    private Bundle bundle;
    Unbinder unbinder;
    private int oid;
    @BindView(R.id.submit)
    TextView submit;
    private ViewGroup rootView;
    private FindLawyerProcessAdapter adapter;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.loadingImg)
    ImageView loadingImg;
    @BindView(R.id.loadingPageLayout)
    FrameLayout loadingPageLayout;
    @BindView(R.id.noDataPage)
    RelativeLayout noDataPage;

    /**
     * Parsed detail from the last successful load; null until then, which saveArgument checks.
     */
    private List<ServiceDetail> serviceDetails;
    /**
     * -1 means no count has been recorded yet, so the first call to isPrePageNeedRef never sets
     * isDataAdded.
     */
    private int lastDataCount = -1;
    private boolean isDataAdded = false;
    /**
     * Set by showLoadingPage and never reset by a pull refresh, so later refreshes usually pass
     * the one-second check at once.
     */
    private long startLoadingTime;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_service_process, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // getArguments must be non-null here. Missing "oid" or "type" keys fall back to 0.
        bundle = getArguments();
        oid = bundle.getInt("oid", 0);
        type = bundle.getInt("type", 0);
        initStatusHeight();
        initView();
        // The adapter must exist before refData runs, because the success path calls
        // adapter.updateData.
        initAdapter();
        refData(null);
        return rootView;
    }


    /**
     * Loads order/getOrderDetail for oid and reports the outcome to the optional callback. A
     * non-empty reply reports true, as does an empty one. onFail passes its message String, and
     * onError passes the Exception. The pull-refresh callback uses the type of this value to
     * decide whether to show a toast.
     */
    private void refData(final IDoSomething iDoSomething) {
        HashMap<String, String> map = new HashMap<>();
        map.put("oid", "" + oid);
        MyNetWork.getData("order/getOrderDetail", map, new IOnNetworkBack() {
            @Override
            public void onSuccess(JSONArray array, Object msg) {
                // An empty array shows the no-data page and ends the refresh.
                if (array.length() != 0) {
                    String arrMsg = array.toString();
                    Gson gson = new Gson();
                    // The reply is parsed as a list of ServiceDetail, but only the first element
                    // is given to the adapter.
                    serviceDetails = gson.fromJson(arrMsg, new TypeToken<List<ServiceDetail>>() {
                    }.getType());
                    adapter.updateData(serviceDetails.get(0));
                    // The loading page stays visible for at least one second. A reply after 300 ms
                    // posts showRecyView 700 ms later. A reply after 1200 ms shows the list at
                    // once.
                    long timeDis = System.currentTimeMillis() - startLoadingTime;
                    if (timeDis >= 1000) {
                        showRecyView();
                    } else {
                        new MyHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showRecyView();
                            }
                        }, 1000 - timeDis);
                    }
                    if (iDoSomething != null) {
                        iDoSomething.doSomething(true);
                    }
                } else {
                    showNoDataPage();
                    if (iDoSomething != null) {
                        iDoSomething.doSomething(true);
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                showNoDataPage();
                if (iDoSomething != null) {
                    iDoSomething.doSomething(msg);
                }
            }

            @Override
            public void onError(Exception e) {
                showNoDataPage();
                if (iDoSomething != null) {
                    iDoSomething.doSomething(e);
                }
            }
        });
    }

    /**
     * Sets isDataAdded, and leaves it set, the first time a count differs from the previously
     * recorded one. For example, counts 3 then 4 set it, while 3 then 3 do not. Each call records
     * the new count.
     */
    private void isPrePageNeedRef(JSONArray array) {
        if (!isDataAdded && lastDataCount >= 0 && lastDataCount != array.length()) {
            isDataAdded = true;
        }
        lastDataCount = array.length();
    }

    private void showNoDataPage() {
        // Unbinding nulls the views, so replies or delayed runnables arriving after onDestroyView
        // stop here.
        if (noDataPage == null) {
            return;
        }
        noDataPage.setVisibility(View.VISIBLE);
        processRecyView.setVisibility(View.GONE);
        loadingPageLayout.setVisibility(View.GONE);
    }

    /**
     * Like showNoDataPage, this keeps exactly one of the three panels visible.
     */
    private void showRecyView() {
        if (noDataPage == null) {
            return;
        }
        noDataPage.setVisibility(View.GONE);
        processRecyView.setVisibility(View.VISIBLE);
        loadingPageLayout.setVisibility(View.GONE);
    }


    /**
     * The cast requires the host activity to be a BaseActivity. The status bar height is added to
     * the title bar's top padding and to the 150dp header image height.
     */
    private void initStatusHeight() {
        int statusH = ((BaseActivity) getActivity()).getStatusBarHeight();
        titleLayout.setPadding(titleLayout.getPaddingLeft(), title.getPaddingTop() + statusH,
                titleLayout.getPaddingRight(), titleLayout.getPaddingBottom());
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) headBackground.getLayoutParams();
        lp.height = Utils.dip2px(getActivity(), 150) + statusH;
    }

    private void initAdapter() {
        processRecyView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new FindLawyerProcessAdapter();
        processRecyView.setAdapter(adapter);
    }

    private void initView() {
        // Any type other than 5 or 3 keeps the label text from the layout.
        if (type == 5) {
            serviceName.setText("找律师:");
        } else if(type == 3){
            serviceName.setText("电话咨询:");
        }
        Glide.with(this).load(R.drawable.loading_gif_poidometer).asGif().into(loadingImg);

        // Also records startLoadingTime, which refData uses for its one-second minimum.
        showLoadingPage();

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
                refData(new IDoSomething() {
                    @Override
                    public void doSomething(Object object) {
                        // The refresh is always ended as successful, even on failure. Only an
                        // onFail message, a String, is shown as a toast; an onError exception is
                        // not.
                        refreshLayout.finishRefresh(true);
                        if (object instanceof String) {
                            Toast.makeText(getActivity(), object.toString(), Toast.LENGTH_SHORT).show();
                        }

                    }
                });

            }
        });
        refreshLayout.setEnableLoadMore(false);
        ClassicsHeader header = new ClassicsHeader(getActivity());
        header.setEnableLastTime(false);
        header.setBackgroundColor(Color.WHITE);
        refreshLayout.setRefreshHeader(header);

    }

    private void showLoadingPage() {
        startLoadingTime = System.currentTimeMillis();
        noDataPage.setVisibility(View.GONE);
        processRecyView.setVisibility(View.GONE);
        loadingPageLayout.setVisibility(View.VISIBLE);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the adapter stops its countdown timers.
        processRecyView.setAdapter(null);
        unbinder.unbind();
    }


    @OnClick({R.id.titleLeft, R.id.submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.titleLeft:
                // The state is saved before finishing so that the previous screen can read it when
                // it resumes.
                saveArgument();
                getActivity().finish();
                break;
            case R.id.submit:
                Intent intent = new Intent(getActivity(), ServiceFeedbackActivity.class);
                // The feedback screen receives the same order id under "oid".
                intent.putExtra("oid",oid);
                startActivity(intent);
                break;
        }
    }


    /**
     * True if any progress entry has status 6. An empty list gives false.
     */
    private boolean isServiceFinished(List<ServiceDetail.ListBean> list) {
        boolean isFinished = false;
        for (int i = 0, size = list.size(); i < size; i++) {
            ServiceDetail.ListBean data = list.get(i);
            if (data.status == 6) {
                isFinished = true;
            }
        }
        return isFinished;
    }

    //存储传递参数
    public void saveArgument() {
        // 详情尚未加载成功时无可保存的状态
        if (serviceDetails == null || serviceDetails.isEmpty()) {
            return;
        }
        // type 5 saves FINISH_FIND_LAWYER or RUNNING_FIND_LAWYER, and type 3 saves FINISH_PHONE or
        // RUNNING_PHONE. Other types save nothing. FragmentDone.onResume maps the finished values
        // to its tabs 4 and 2.
        if(isServiceFinished(serviceDetails.get(0).list) && type == 5){ //已完成找律师
            Utils.saveType(getActivity(), "TYPE", ConstantUtil.FINISH_FIND_LAWYER);
        }else if(!isServiceFinished(serviceDetails.get(0).list) && type == 5){ //进行中找律师
            Utils.saveType(getActivity(), "TYPE", ConstantUtil.RUNNING_FIND_LAWYER);
        }else if(isServiceFinished(serviceDetails.get(0).list) && type == 3){ //已完成电话咨询
            Utils.saveType(getActivity(), "TYPE", ConstantUtil.FINISH_PHONE);
        }else if(!isServiceFinished(serviceDetails.get(0).list) && type == 3){ //进行中电话咨询
            Utils.saveType(getActivity(), "TYPE", ConstantUtil.RUNNING_PHONE);
        }
    }



}
