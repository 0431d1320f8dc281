/*
 * Shows the progress of one contract-drafting/review order as a vertical timeline of steps. The
 * order is fetched from "order/getOrderDetail" using the oid argument, and each entry in its list
 * becomes one row inflated by status into processContent. Entry 0 is treated as the current step
 * throughout. It decides the submit button's label and target, and it is the only row that gets a
 * live countdown, a call button or the time estimate. Pull-to-refresh clears all view state and
 * reloads. A bound DownloadService binder is handed to the file-list adapter, whichever of the two
 * becomes available last.
 */
package customer.lcoce.rongxinlaw.lcoce.fragment;

import android.Manifest;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import customer.lcoce.rongxinlaw.lcoce.activity.PayMoneyActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.ServiceFeedbackActivity;
import customer.lcoce.rongxinlaw.lcoce.adapter.DocuFileRVAdapter;
import customer.lcoce.rongxinlaw.lcoce.bean.PersonInfo;
import customer.lcoce.rongxinlaw.lcoce.bean.ServiceDetail;
import customer.lcoce.rongxinlaw.lcoce.service.DownloadService;
import customer.lcoce.rongxinlaw.lcoce.utils.ConstantUtil;
import customer.lcoce.rongxinlaw.lcoce.utils.MPermissionss;
import customer.lcoce.rongxinlaw.lcoce.utils.MyHandler;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.utils.RegularExpressionUtils;
import customer.lcoce.rongxinlaw.lcoce.utils.SheardPreferenceUtil;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

public class FragmentContractExamineProcess extends Fragment {

    private static final String TAG = "FragmentContractExamine";
    Unbinder unbinder;
    @BindView(R.id.loadingImg)
    ImageView loadingImg;
    @BindView(R.id.loadingPageLayout)
    FrameLayout loadingPageLayout;
    @BindView(R.id.titleLeft)
    ImageView titleLeft;
    @BindView(R.id.submit)
    TextView submit;
    @BindView(R.id.processContent)
    LinearLayout processContent;
    @BindView(R.id.noDataPage)
    RelativeLayout noDataPage;
    private LayoutInflater inflater;
    private Bundle bundle;
    private ViewGroup rootView;
    private int oid;
    private PopupWindow requestCallPop;
    private ViewGroup requestCallPopView;
    private TextView phoneName;
    private TextView sureOfCallPhone;
    private Timer timer;
    private ArrayList<Timer> timerList = new ArrayList<>();
    private Handler countDownHandler;
    private DocuFileRVAdapter adapter;
    private long startLoadingTime;
    /**
     * Set when the service connects. It reaches the adapter either here or at adapter creation, so
     * the connect-first and adapter-first orders both end with the adapter holding it.
     */
    DownloadService.MDownloadBinder mDownloadBinder;
    private ServiceDetail serviceDetail;
    @BindView(R.id.headBackground)
    ImageView headBackground;
    /**
     * A value of -1 means no successful load has happened yet, so the first load never marks data
     * as added.
     */
    private int lastDataCount = -1;
    private boolean isDataAdded = false;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.serviceName)
    TextView serviceName;
    @BindView(R.id.titleRight)
    TextView titleRight;
    @BindView(R.id.titleLayout)
    LinearLayout titleLayout;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    private String titleStr;
    private ServiceDetail.ListBean first;
    private List<ServiceDetail> serviceDetails;
    /**
     * Started and bound in onCreateView and unbound in onDestroy.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "下载服务已绑定: service=" + name);
            mDownloadBinder = (DownloadService.MDownloadBinder) service;
            if (adapter != null) {
                adapter.setMDownloadBinder(mDownloadBinder);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "下载服务已经解绑: service=" + name);
            if (adapter != null) {
                // The binder is destroyed only when an adapter exists, i.e. only after a file-list
                // row has been built since the last reset.
                mDownloadBinder.destroy();
            }
        }
    };

    private void initDataAndView() {
        // Runs before every request, so old rows and the previous serviceDetail are gone while a
        // refresh is in flight. adapter is nulled so that a late service connection cannot attach
        // the binder to a discarded list.
        processContent.removeAllViews();
        requestCallPop = null;
        requestCallPopView = null;
        phoneName = null;
        sureOfCallPhone = null;
        timer = null;
        serviceDetail = null;
        adapter = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_contract_examine_service_process, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        bundle = getArguments();
        // getArguments() must be non-null here; a missing "oid" falls back to 0.
        oid = bundle.getInt("oid", 0);
        initStatusHeight();
        initView();
        // The same callback as the pull-to-refresh one: it ends the header's refresh state for
        // every outcome and shows a toast only when handed a String.
        refData(new IDoSomething() {
            @Override
            public void doSomething(Object object) {
                refreshLayout.finishRefresh(true);
                if (object instanceof String) {
                    Toast.makeText(getActivity(), object.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // 开启下载服务
        Intent intent = new Intent(getActivity(), DownloadService.class);
        intent.putExtra("component", this.getClass().getName());
        // The service is both started and bound, so unbinding in onDestroy does not by itself stop
        // it.
        getActivity().startService(intent);
        getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        return rootView;
    }

    private void refData(IDoSomething iDoSomething) {
        HashMap<String, String> map = new HashMap<>();
        map.put("oid", oid + "");
        initDataAndView();
        MyNetWork.getData("order/getOrderDetail", map, new IOnNetworkBack() {

            @Override
            public void onSuccess(JSONArray array, Object msg) {
                // An empty array shows the no-data page and still calls iDoSomething.
                if (array.length() != 0) {
                    // Runs before parsing so that the entry count is compared on every successful
                    // non-empty load.
                    isPrePageNeedRef(array);
                    String arrayMsg = array.toString();
                    List<ServiceDetail> serviceDetails = new Gson().fromJson(arrayMsg, new TypeToken<List<ServiceDetail>>() {
                    }.getType());
                    // Only the first element of the returned array is displayed.
                    serviceDetail = serviceDetails.get(0);
                    initViewWithData(serviceDetail);
                    // Keeps the loading animation up for at least one second from showLoadingPage.
                    // For example, a reply after 300 ms shows the content 700 ms later.
                    // startLoadingTime is set only once, in initView, so later refreshes usually
                    // show the content immediately.
                    long timeDis = System.currentTimeMillis() - startLoadingTime;
                    if (timeDis >= 1000) {
                        showContV();
                    } else {
                        new MyHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showContV();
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
                    iDoSomething.doSomething(true);
                }
            }

            @Override
            public void onError(Exception e) {
                showNoDataPage();
                if (iDoSomething != null) {
                    iDoSomething.doSomething(true);
                }
            }
        });
    }

    /**
     * 判断数据是否有添加以便刷新前一页数据
     *
     * @param array
     */
    private void isPrePageNeedRef(JSONArray array) {
        // The flag is sticky. For example, a first load of 3 entries stores 3, and a later load of
        // 4 sets isDataAdded and stores 4; afterwards the flag stays true whatever the count.
        if (!isDataAdded && lastDataCount >= 0) {
            if (lastDataCount != array.length()) {
                isDataAdded = true;
            }
        }
        lastDataCount = array.length();
    }

    private void initItemTitle(ViewGroup itemRoot, ServiceDetail.ListBean data) {
        TextView title = itemRoot.findViewById(R.id.itemTitle);
        if (data.describe != null
                && !data.describe.isEmpty()) {
            title.setText(data.describe);
        } else {
            title.setText("暂无");
        }
        // Runs once per row but always reads entry 0: status 1 labels the button for paying, and
        // every other status labels it for feedback.
        if (serviceDetail.list != null && serviceDetail.list.size() != 0) {
            if (serviceDetail.list.get(0).status == 1) {
                submit.setText("立即付款");
            } else {
                submit.setText("服务反馈");
            }
        }
    }

    /**
     * @UiThread 初始化UI
     */
    private void initViewWithData(ServiceDetail serviceDetail) {
        ViewGroup itemRoot = null;
        // Steps are built in list order. Statuses 0–6 each pick a layout, and any other status
        // maps to -1, which matches no case, so no row is inflated for it.
        int size = serviceDetail.list.size();
        for (int i = 0; i < size; i++) {
            ServiceDetail.ListBean data = serviceDetail.list.get(i);
            switch (getDataType(data)) {
                case 0:
                    itemRoot = (ViewGroup) inflater.inflate(R.layout.layout_serv_detail_submit_success_item, null);
                    processContent.addView(itemRoot);
                    break;
                case 1:
                    itemRoot = (ViewGroup) inflater.inflate(R.layout.layout_serv_detail_wait_to_pay_item, null);
                    TextView serviceFee = itemRoot.findViewById(R.id.serviceFee);
                    serviceFee.setText("￥" + serviceDetail.money);
                    processContent.addView(itemRoot);
                    break;
                case 2:
                    itemRoot = (ViewGroup) inflater.inflate(R.layout.layout_serv_detail_match_lawyer_runing_item, null);
                    // The time estimate is shown only when this step is the current one, at index
                    // 0.
                    if (i != 0) {
                        View timeDis = itemRoot.findViewById(R.id.timeCostPredict);
                        timeDis.setVisibility(View.GONE);
                    } else {
                        itemRoot.findViewById(R.id.timeCostPredict).setVisibility(View.VISIBLE);
                    }
                    processContent.addView(itemRoot);
                    break;
                case 3:
                    itemRoot = (ViewGroup) inflater.inflate(R.layout.layout_serv_detail_match_lawyer_complete_item, null);
                    ImageView lawyerIco = itemRoot.findViewById(R.id.lawyerIco);
                    TextView lawyerName = itemRoot.findViewById(R.id.lawyerName);
                    ViewGroup callPhone = itemRoot.findViewById(R.id.callPhone);
                    Glide.with(getActivity())
                            .load(data.avatar)
                            .dontAnimate()
                            .into(lawyerIco);
                    lawyerName.setText(data.realname);
                    // A 5-minute countdown from the entry's createTime, on the current step only.
                    initCountDownTimerAndHandler(i, data, itemRoot, 5);
                    initCallPhoneAction(serviceDetail, i, callPhone);
                    processContent.addView(itemRoot);
                    break;
                case 4:
                    itemRoot = (ViewGroup) inflater.inflate(R.layout.layout_serv_detail_lawyer_has_handle_item, null);
                    TextView timeStatus4 = itemRoot.findViewById(R.id.timeStatus);
                    TextView timeCost4 = itemRoot.findViewById(R.id.timeCost);
                    initTimeStatus(timeStatus4, timeCost4, data);
                    processContent.addView(itemRoot);
                    break;
                case 5:
                    itemRoot = (ViewGroup) inflater.inflate(R.layout.layout_serv_detail_contract_examing_item, null);
                    ImageView lawyerIco5 = itemRoot.findViewById(R.id.lawyerIco);
                    TextView lawyerName5 = itemRoot.findViewById(R.id.lawyerName);
                    Glide.with(getActivity())
                            .load(data.avatar)
                            .dontAnimate()
                            .into(lawyerIco5);
                    lawyerName5.setText(data.realname);
                    // 1440 minutes, i.e. a 24-hour countdown, which also selects the longer time
                    // format in the handler.
                    initCountDownTimerAndHandler(i, data, itemRoot, 1440);
                    processContent.addView(itemRoot);
                    break;
                case 6:
                    itemRoot = (ViewGroup) inflater.inflate(R.layout.layout_serv_detail_contract_examine_success_item, null);
                    ViewGroup docuFileLayout = itemRoot.findViewById(R.id.docuFileLayout);
                    RecyclerView contractList = itemRoot.findViewById(R.id.contractList);
                    contractList.setLayoutManager(new LinearLayoutManager(getActivity()));
                    // The adapter is held in a field so the service connection can reach it; if
                    // several status-6 entries exist, only the last one built is kept.
                    adapter = new DocuFileRVAdapter(data.file, contractList);
                    if (mDownloadBinder != null) {
                        adapter.setMDownloadBinder(mDownloadBinder);
                    }
                    contractList.setAdapter(adapter);
                    TextView timeStatus6 = itemRoot.findViewById(R.id.timeStatus);
                    TextView timeCost6 = itemRoot.findViewById(R.id.timeCost);
                    initTimeStatus(timeStatus6, timeCost6, data);
                    processContent.addView(itemRoot);
                    break;
            }
            if (itemRoot != null) {
                initItemTime(itemRoot, data);
                initItemTitle(itemRoot, data);
            }
        }
        // Hides the connector above the first row. Every row layout must contain a view with id
        // topLine, or this throws.
        if (processContent.getChildCount() != 0) {
            processContent.getChildAt(0).findViewById(R.id.topLine).setVisibility(View.INVISIBLE);
        }
    }

    private void initCallPhoneAction(ServiceDetail serviceDetail, int i, ViewGroup callPhone) {
        if (i != 0) {
            callPhone.setVisibility(View.GONE);
        } else {
            callPhone.setVisibility(View.VISIBLE);
            // The tag is always 0 here because only the first row reaches this branch. The
            // listener reads it back to pick the list entry.
            callPhone.setTag(i);
            callPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    int offset = (int) v.getTag();
                    // Reads from the serviceDetail passed in at build time, not from the field, so
                    // a click still works while a refresh has nulled the field.
                    final String account = serviceDetail.list.get(offset).account;
                    String realname = serviceDetail.list.get(offset).realname;
                    // A missing account or one that fails the phone pattern makes the click do
                    // nothing. Otherwise the call is placed only after READ_PHONE_STATE is
                    // granted, and a refusal shows a toast.
                    if (account != null && RegularExpressionUtils.isPhone(account)) {
                        MPermissionss.requestPermissions(null, getActivity(), 0, Manifest.permission.READ_PHONE_STATE, new MPermissionss.ICalllback() {
                            @Override
                            public void onSuccess() {
                                Utils.call(account, v.getContext());
                            }

                            @Override
                            public void onFail() {
                                Toast.makeText(getActivity(), "app缺少必要权限，无法拨打电话", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });
        }
    }

    private void initTimeStatus(TextView timeStatus4, TextView timeCost4, ServiceDetail.ListBean data) {
        // Splits timeStatus at the offset getNumStrOffset returns: the text before it goes to the
        // status label and the rest to the cost label. A null timeStatus throws.
        int offset = RegularExpressionUtils.getNumStrOffset(data.timeStatus);
        timeCost4.setText(data.timeStatus.substring(offset));
        timeStatus4.setText(data.timeStatus.substring(0, offset));
    }

    private void initCountDownTimerAndHandler(int i, ServiceDetail.ListBean data, ViewGroup itemRoot, final int minuts) {
        final View callBackCountDownLayout = itemRoot.findViewById(R.id.callBackCountDownLayout);
        final TextView callBackCountDown = itemRoot.findViewById(R.id.callBackCountDown);
        if (i != 0) {
            callBackCountDownLayout.setVisibility(View.GONE);
        } else {
            // At most one countdown timer is kept, at index 0; building a new current-step
            // countdown cancels the previous timer and drops its pending messages.
            if (timerList.size() != 0) {
                timerList.get(0).cancel();
                timerList.remove(0);
                countDownHandler.removeCallbacksAndMessages(null);
            }
            callBackCountDownLayout.setVisibility(View.VISIBLE);
            final boolean finalB = minuts > 5;
            // Handler() binds to the looper of the building thread, so text updates from the Timer
            // thread are posted back there. The timerList check lets onDestroy, which clears the
            // list, silence any message already queued.
            countDownHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    Object[] objs = (Object[]) msg.obj;
                    long timeStamp = (long) objs[0];
                    TextView callBackCountDown = (TextView) objs[1];
                    if (timerList.size() != 0 && callBackCountDown != null) {
                        if (finalB) {
                            callBackCountDown.setText(Utils.parseTimeStamp(timeStamp));
                        } else {
                            callBackCountDown.setText(Utils.parseTimeStamp(timeStamp, false));
                        }
                    }
                }
            };
            timer = new Timer();
            timerList.add(timer);
            // createTime is compared with currentTimeMillis()/1000, so it is taken as seconds.
            final long timerFinalTime = data.createTime;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Seconds left until the deadline. For example, createTime 1000, minuts 5 and
                    // a current time of 1100 s give 1000 + 300 - 1100 = 200. The value goes
                    // negative after the deadline.
                    long timeStamp = timerFinalTime + minuts * 60 - System.currentTimeMillis() / 1000;
                    Message message = Message.obtain();
                    message.obj = new Object[]{timeStamp, callBackCountDown};
                    countDownHandler.sendMessage(message);
                }
            }, 0, 1000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (Timer t : timerList) {
            t.cancel();
        }
        timerList.clear();
        if (countDownHandler != null) {
            countDownHandler.removeCallbacksAndMessages(null);
        }
        // Paired with the bindService call in onCreateView.
        getActivity().unbindService(serviceConnection);
    }

    private void initItemTime(ViewGroup itemRoot, ServiceDetail.ListBean data) {
        TextView time = itemRoot.findViewById(R.id.time);
        // A createTime of 0 leaves the layout's default time text in place.
        if (data.createTime != 0) {
            time.setText(Utils.timestampToDate(data.createTime, false, "yyyy-MM-dd HH:mm"));
        }
    }

    /**
     * An identity mapping for statuses 0–6; anything else yields -1.
     */
    private int getDataType(ServiceDetail.ListBean data) {
        int type = -1;
        switch (data.status) {
            case 0:
                type = 0;
                break;
            case 1:
                type = 1;
                break;
            case 2:
                type = 2;
                break;
            case 3:
                type = 3;
                break;
            case 4:
                type = 4;
                break;
            case 5:
                type = 5;
                break;
            case 6:
                type = 6;
                break;
        }
        return type;
    }

    private void showNoDataPage() {
        noDataPage.setVisibility(View.VISIBLE);
        processContent.setVisibility(View.GONE);
        loadingPageLayout.setVisibility(View.GONE);
    }

    private void showContV() {
        noDataPage.setVisibility(View.GONE);
        processContent.setVisibility(View.VISIBLE);
        loadingPageLayout.setVisibility(View.GONE);
    }

    private void showLoadingPage() {
        // Starts the clock used by refData's one-second minimum display time.
        startLoadingTime = System.currentTimeMillis();
        noDataPage.setVisibility(View.GONE);
        processContent.setVisibility(View.GONE);
        loadingPageLayout.setVisibility(View.VISIBLE);
    }

    private void initStatusHeight() {
        // The hosting activity must be a BaseActivity, or this cast throws.
        int statusH = ((BaseActivity) getActivity()).getStatusBarHeight();
        // Pushes the title bar below the status bar by adding its height to the existing top
        // padding.
        titleLayout.setPadding(titleLayout.getPaddingLeft(),
                titleLayout.getPaddingTop() + statusH,
                titleLayout.getPaddingRight(),
                titleLayout.getPaddingBottom()
        );
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) headBackground.getLayoutParams();
        // The header background becomes 150 dp plus the status bar height. The params object is
        // changed in place, before the first layout pass.
        lp.height = Utils.dip2px(getActivity(), 150) + statusH;
    }

    private void initView() {
        // Type 4 always uses the fixed contract title; otherwise an optional "title" argument is
        // used. The same text is later passed to the payment screen as its content.
        if (getArguments().getInt("type") == 4) {
            titleStr = "合同草拟/审查";
        } else if (getArguments().containsKey("title")) {
            titleStr = getArguments().getString("title");
        }
        serviceName.setText(titleStr + ":");
        Glide.with(this).load(R.drawable.loading_gif_poidometer).asGif().into(loadingImg);
        showLoadingPage();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
                refData(new IDoSomething() {
                    @Override
                    public void doSomething(Object object) {
                        refreshLayout.finishRefresh(true);
                        if (object instanceof String) {
                            Toast.makeText(getActivity(), object.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        // Only pull-down refresh is used; the step list is not paged.
        refreshLayout.setEnableLoadMore(false);
        ClassicsHeader header = new ClassicsHeader(getActivity());
        header.setEnableLastTime(false);
        header.setBackgroundColor(Color.WHITE);
        refreshLayout.setRefreshHeader(header);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.submit, R.id.titleLeft, R.id.titleRight})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.titleLeft:
                // Records the order's state for the previous screen before closing; nothing is
                // saved if no order is loaded.
                saveArgument();
                getActivity().finish();
                break;
            case R.id.submit:
                // Ignored until a load has succeeded, and again during a refresh, when
                // serviceDetail is null.
                if (serviceDetail != null && serviceDetail.list != null && serviceDetail.list.size() != 0) {
                    if (serviceDetail.list.get(0).status == 1) {
                        Intent intent = new Intent(getActivity(), PayMoneyActivity.class);
                        intent.putExtra("oid", oid);
                        // Multiplying by 1.0 yields a double, so a money value of 200 is sent as
                        // "200.0".
                        intent.putExtra("price", serviceDetail.money * 1.0 + "");
                        intent.putExtra("content", titleStr);
                        PersonInfo personInfo = SheardPreferenceUtil.getCachePersonInfo(getActivity());
                        // Payment type 5 is used only for a vipType of 1 with a balance of 0, and
                        // 3 for everything else.
                        intent.putExtra("type", (personInfo.vipType == 1 && personInfo.balance == 0) ? 5 : 3);
                        intent.putExtra("serviceType", getArguments().getInt("type"));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), ServiceFeedbackActivity.class);
                        intent.putExtra("oid", oid);
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    /**
     * 判断服务是否结束
     *
     * @param list
     */
    private boolean isServiceFinished(List<ServiceDetail.ListBean> list) {
        // True when any entry has status 6, wherever it sits in the list. An empty list gives
        // false, and a null list throws.
        boolean isFinished = false;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ServiceDetail.ListBean data = list.get(i);
            if (data.status == 6) {
                isFinished = true;
            }
        }
        return isFinished;
    }

    public void saveArgument() {
        // serviceDetail is null until a load succeeds, and again from the start of each refresh:
        // there is nothing to save then. Stores 24 for a finished service and 14 otherwise.
        if (serviceDetail == null) {
            return;
        }
        if (isServiceFinished(serviceDetail.list)) {
            Utils.saveType(getActivity(), "TYPE", ConstantUtil.FINISH_CONTRACT);
        } else if (!isServiceFinished(serviceDetail.list)) {
            Utils.saveType(getActivity(), "TYPE", ConstantUtil.RUNNING_CONTRACT);
        }
    }
}
