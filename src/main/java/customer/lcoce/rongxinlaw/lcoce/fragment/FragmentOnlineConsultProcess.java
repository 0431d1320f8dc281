/*
 * Shows the step-by-step progress of one online consultation order, identified by the "oid"
 * argument. onCreateView binds the views, shows a loading page and calls refData, which clears the
 * list, fetches "order/getOrderDetail" and has initViewWithData inflate one row per entry
 * according to its status. Pull-to-refresh and a successful follow-up question both run refData
 * again. Rows can start a one-second countdown timer whose messages reach the UI through a shared
 * Handler; the timer lives in timerList until it is replaced or until onDestroy cancels it. The
 * title buttons open feedback or reply screens, or store a running/finished marker and close the
 * activity.
 */
package customer.lcoce.rongxinlaw.lcoce.fragment;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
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
import customer.lcoce.rongxinlaw.lcoce.activity.JustSeeRepliedActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.ServiceFeedbackActivity;
import customer.lcoce.rongxinlaw.lcoce.bean.ServiceDetail;
import customer.lcoce.rongxinlaw.lcoce.utils.CommonPopwindow;
import customer.lcoce.rongxinlaw.lcoce.utils.ConstantUtil;
import customer.lcoce.rongxinlaw.lcoce.utils.MPermissionss;
import customer.lcoce.rongxinlaw.lcoce.utils.MyHandler;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.utils.RegularExpressionUtils;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

public class FragmentOnlineConsultProcess extends Fragment {
    Unbinder unbinder;
    @BindView(R.id.serviceName)
    TextView serviceName;
    @BindView(R.id.submit)
    TextView submit;
    @BindView(R.id.processContent)
    LinearLayout processContent;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    private PopupWindow requestCallPop;
    private TextView sureOfCallPhone;
    private TextView phoneName;
    /**
     * -1 means no load has been counted yet; isPrePageNeedRef overwrites it with the length of
     * each response array.
     */
    private int lastDataCount = -1;
    /**
     * Set once the entry count changes between two loads, and never reset here.
     */
    private boolean isDataAdded = false;
    private ServiceDetail serviceDetail;
    private int oid;
    private int pid;
    private CommonPopwindow askQueAgainPop;
    @BindView(R.id.loadingImg)
    ImageView loadingImg;
    private LayoutInflater inflater;
    private ViewGroup requestCallPopView;
    private ViewGroup askQueAgainPopView;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.titleLeft)
    ImageView titleLeft;
    @BindView(R.id.titleRight)
    TextView titleRight;
    @BindView(R.id.noDataPage)
    RelativeLayout noDataPage;
    private Bundle bundle;
    /**
     * Set only by showLoadingPage, so it times the first load; refreshes still measure from that
     * moment.
     */
    private long startLoadingTime;
    @BindView(R.id.headBackground)
    ImageView headBackground;
    @BindView(R.id.titleLayout)
    LinearLayout titleLayout;
    @BindView(R.id.loadingPageLayout)
    FrameLayout loadingPageLayout;
    private ViewGroup rootView;
    private Handler handler;
    private Timer timer;
    /**
     * Holds at most one timer: initNewCountDownTimer removes the existing entry before it adds a
     * new one. The Handler also checks whether the list is empty before it touches the UI.
     */
    private ArrayList<Timer> timerList = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // ButterKnife must bind before initStatusHeight and initView, because both read bound
        // views.
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_online_service_process, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        bundle = getArguments();
        // A missing key yields 0, which is then sent to the server as the order id.
        oid = bundle.getInt("oid", 0);
        pid = bundle.getInt("pid", 0);
        initStatusHeight();
        // initView calls showLoadingPage, which sets startLoadingTime before refData's response
        // compares against it.
        initView();
        refData(null);
        return rootView;
    }

    private void initStatusHeight() {
        int statusH = ((BaseActivity) getActivity()).getStatusBarHeight();
        // Moves the title below the status bar by adding its height to the top padding. The base
        // value is taken from the title's top padding, not from titleLayout's.
        titleLayout.setPadding(titleLayout.getPaddingLeft(), title.getPaddingTop() + statusH, titleLayout.getPaddingRight(), titleLayout.getPaddingBottom());
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) headBackground.getLayoutParams();
        // The header image grows by the status bar height so the 150dp band still shows below it.
        lp.height = Utils.dip2px(getActivity(), 150) + statusH;
    }


    /**
     * Example: a first load of 3 entries stores 3; a later load of 5 sets isDataAdded and stores
     * 5; a load of 5 after that leaves the flag true.
     */
    private void isPrePageNeedRef(JSONArray array) {
        if (!isDataAdded && lastDataCount >= 0 && lastDataCount != array.length()) {
            isDataAdded = true;
        }
        lastDataCount = array.length();
    }

    /**
     * Passes the callback true on success or on empty data, the message String on failure, and the
     * Exception on error. The refresh listener tells these apart with instanceof.
     */
    private void refData(final IDoSomething iDoSomething) {
        HashMap<String, String> map = new HashMap<>();
        map.put("oid", oid + "");
        // Empties the list and drops the cached popups before the request, so a failed reload
        // leaves no stale rows behind.
        initDataAndView();
        MyNetWork.getData("order/getOrderDetail", map, new IOnNetworkBack() {
            @Override
            public void onSuccess(JSONArray array, Object msg) {
                // ButterKnife's unbind in onDestroyView nulls bound fields, so a response that
                // arrives after the view is gone is ignored.
                if (processContent == null) {
                    return;
                }
                if (array.length() != 0) {
                    String arrayMsg = array.toString();
                    List<ServiceDetail> serviceDetails = new Gson().fromJson(arrayMsg, new TypeToken<List<ServiceDetail>>() {
                    }.getType());
                    // Only the first element of the array is used as the order detail.
                    serviceDetail = serviceDetails.get(0);
                    initViewWithData(serviceDetail);
                    // Keeps the loading page visible for at least one second. Example: a response
                    // after 300 ms shows the content 700 ms later. The delayed task checks
                    // processContent again in case the view was destroyed while it waited.
                    long timeDis = System.currentTimeMillis() - startLoadingTime;
                    if (timeDis >= 1000) {
                        showContV();
                    } else {
                        new MyHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (processContent != null) {
                                    showContV();
                                }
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
     * Nulling the popups makes the next "ask again" tap rebuild them. The running timer is not
     * cancelled here; it stays in timerList until initNewCountDownTimer or onDestroy replaces or
     * cancels it.
     */
    private void initDataAndView() {
        processContent.removeAllViews();

        askQueAgainPopView = null;
        askQueAgainPop = null;
        requestCallPop = null;
        requestCallPopView = null;
        phoneName = null;
        sureOfCallPhone = null;
        timer = null;
        serviceDetail = null;
    }

    //总状态0:提交问题成功->1:问题正在被匹配律师->2:匹配律师完成;律师正在联系你->3:律师已联系你，问题处理中!->4:，律师已回复，等待确认合同->5:律师已回复-等待确认合同终=>6:在线咨询成功=>7:拒绝合同终止
    private int getDataType(ServiceDetail.ListBean data) {
        int type;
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
            case 6:
                type = 6;
                break;
            case 7:
                type = 7;
                break;
            default:
                type = -1;
                break;
        }
        return type;
    }

    /**
     * Adds rows in list order. Statuses 1 and 7 and unknown statuses add nothing, so offset 0 is
     * the first entry of the data, which is not always the first visible row.
     */
    private void initViewWithData(ServiceDetail serviceDetail) {
        ViewGroup itemRoot = null;
        int size = serviceDetail.list.size();
        for (int offset = 0; offset < size; offset++) {
            itemRoot = null;
            final ServiceDetail.ListBean data = serviceDetail.list.get(offset);
            switch (getDataType(data)) {
                case 0:
                    itemRoot = (ViewGroup) inflater.inflate(R.layout.layout_serv_detail_ques_submit_success_item, null);
                    TextView title = itemRoot.findViewById(R.id.itemTitle);
                    TextView myQueCont = itemRoot.findViewById(R.id.myQueCont);
                    myQueCont.setText(serviceDetail.comment);
                    final ImageView expandIco = itemRoot.findViewById(R.id.myQueIco);
                    // Tag 1 means the question text is shown. A tap flips the arrow by 180
                    // degrees, hides the text and stores 0; the next tap reverses this.
                    expandIco.setTag(1);
                    expandIco.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Integer expanded = (Integer) v.getTag();
                            if (expanded == 1) {
                                v.setRotation(180);
                                ((ViewGroup) v.getParent()).findViewById(R.id.myQueCont).setVisibility(View.GONE);
                                v.setTag(0);
                            } else {
                                v.setRotation(0);
                                ((ViewGroup) v.getParent()).findViewById(R.id.myQueCont).setVisibility(View.VISIBLE);
                                v.setTag(1);
                            }
                        }
                    });

                    initItemTitle(title, data);
                    processContent.addView(itemRoot);
                    break;
                case 1://该状态不做处理
                    break;
                case 2://执行到了等待律师的环节，匹配到为此用户服务的律师

                    itemRoot = (ViewGroup) inflater.inflate(R.layout.layout_serv_detail_match_lawyer_runing_item, null);
                    TextView timeCostPredict = itemRoot.findViewById(R.id.timeCostPredict);
                    TextView titles = itemRoot.findViewById(R.id.itemTitle);
                    // The time estimate appears only when this is the first entry in the list.
                    timeCostPredict.setVisibility(offset == 0 ? View.VISIBLE : View.GONE);
                    initItemTitle(titles, data);
                    processContent.addView(itemRoot);
                    break;
                case 3:
                    itemRoot = (ViewGroup) inflater.inflate(R.layout.layout_serv_detail_match_lawyer_complete_item, null);
                    ImageView lawyerIco = itemRoot.findViewById(R.id.lawyerIco);
                    TextView lawyerName = itemRoot.findViewById(R.id.lawyerName);
                    ViewGroup callPhone = itemRoot.findViewById(R.id.callPhone);
                    final ViewGroup callBackCountDownLayout = itemRoot.findViewById(R.id.callBackCountDownLayout);
                    final TextView callBackCountDown = itemRoot.findViewById(R.id.callBackCountDown);
                    ImageView view = itemRoot.findViewById(R.id.clockIco);
                    TextView title1 = itemRoot.findViewById(R.id.itemTitle);

                    Glide.with(getActivity()).load(data.avatar).dontAnimate().placeholder(R.drawable.def_head_ico).into(lawyerIco);
                    lawyerName.setText(data.realname);
                    // Only the first entry runs a live countdown; later status-3 rows hide it.
                    if (offset != 0) {
                        callBackCountDownLayout.setVisibility(View.GONE);
                    } else {
                        initNewCountDownTimer(data, callBackCountDownLayout, callBackCountDown);
                    }
                    // The call button is always hidden here, so its listener below can fire only
                    // if something else makes the button visible again.
                    callPhone.setVisibility(View.GONE);
                    // The offset is stored in the tag because the listener reads the account from
                    // the current serviceDetail when tapped. The account must be non-null and pass
                    // isPhone before a call is attempted.
                    callPhone.setTag(offset);
                    callPhone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int offset = (int) v.getTag();
                            final String account = serviceDetail.list.get(offset).account;
                            String realname = serviceDetail.list.get(offset).realname;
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
                    initItemTitle(title1, data);
                    processContent.addView(itemRoot);

                    break;
                case 4:
                    // An empty remark means a contract is under review and gets the countdown row;
                    // any remark means a question or answer text and gets the expandable Q&A row.
                    if ((data.remark == null || data.remark.isEmpty())) {
                        itemRoot = (ViewGroup) inflater.inflate(R.layout.layout_serv_detail_contract_examing_item, null);
                        final ViewGroup callBackCountDownLayout1 = itemRoot.findViewById(R.id.callBackCountDownLayout);
                        TextView callBackCountDown1 = itemRoot.findViewById(R.id.callBackCountDown);
                        itemRoot.findViewById(R.id.lawyerLayout).setVisibility(View.GONE);
                        initNewCountDownTimer(data, callBackCountDownLayout1, callBackCountDown1);
                        TextView title2 = itemRoot.findViewById(R.id.itemTitle);
                        initItemTitle(title2, data);
                        processContent.addView(itemRoot);
                    } else if (data.remark != null && !data.remark.isEmpty()) {
                        itemRoot = (ViewGroup) inflater.inflate(R.layout.layout_serv_detail_new_ques_or_ans_item, null);
                        TextView title3 = itemRoot.findViewById(R.id.itemTitle);
                        TextView quesOrAnsContent = itemRoot.findViewById(R.id.quesOrAnsContent);
                        LinearLayout timeStatusLayout = itemRoot.findViewById(R.id.timeStatusLayout);
                        TextView timeStatus = itemRoot.findViewById(R.id.timeStatus);
                        TextView timeCost = itemRoot.findViewById(R.id.timeCost);
                        TextView whoseQueOrAns = itemRoot.findViewById(R.id.whoseQueOrAns);
                        final ImageView answerExpandIco = itemRoot.findViewById(R.id.expandIco);

                        answerExpandIco.setTag(1);
                        answerExpandIco.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Integer expanded = (Integer) v.getTag();
                                if (expanded == 1) {
                                    v.setRotation(180);
                                    ((ViewGroup) v.getParent()).findViewById(R.id.quesOrAnsContent).setVisibility(View.GONE);
                                    v.setTag(0);
                                } else {
                                    v.setRotation(0);
                                    ((ViewGroup) v.getParent()).findViewById(R.id.quesOrAnsContent).setVisibility(View.VISIBLE);
                                    v.setTag(1);
                                }
                            }
                        });

                        if ((data.remark != null) && !data.remark.isEmpty()) {
                            quesOrAnsContent.setText(data.remark);
                        } else {
                            quesOrAnsContent.setText("暂无");
                        }

                        final View askTheQueAgain = itemRoot.findViewById(R.id.askTheQueAgain);
                        askTheQueAgain.setVisibility(View.GONE);

                        title3.setText(data.describe);
                        // userType other than 1 marks the customer's own follow-up, so the timing
                        // line is hidden. A userType of 1 marks a lawyer reply.
                        if (data.userType != 1) {
                            timeStatusLayout.setVisibility(View.GONE);
                            title3.setText("追问提交成功");
                            whoseQueOrAns.setText("我的追问");
                        } else {
                            timeStatusLayout.setVisibility(View.VISIBLE);
                            // getNumStrOffset splits timeStatus: the text before the offset
                            // becomes the status label and the rest becomes the cost. If it
                            // returns -1, the whole timing line is hidden.
                            int numStrOffset = RegularExpressionUtils.getNumStrOffset(data.timeStatus);
                            if (numStrOffset != -1) {
                                timeCost.setText(data.timeStatus.substring(numStrOffset));
                                timeStatus.setText(data.timeStatus.substring(0, numStrOffset));
                            } else {
                                timeStatusLayout.setVisibility(View.GONE);
                            }
                            List<Integer> locaOfLawyerReply = getLocaOfLawyerReply(serviceDetail.list);
                            whoseQueOrAns.setText("律师回复");
                            // The "ask again" button appears on a lawyer reply only while the list
                            // has no customer follow-up and no status-6 entry.
                            if (!isCustomerAskAgainExist(serviceDetail.list) && !isServiceFinished(serviceDetail.list)) {
                                initTheAskAgainView(askTheQueAgain);
                            }

                        }

                        processContent.addView(itemRoot);

                    }
                    break;
                case 6:
                    itemRoot = (ViewGroup) inflater.inflate(R.layout.layout_serv_detail_online_consult_success_item, null);
                    TextView title2 = itemRoot.findViewById(R.id.itemTitle);
                    initItemTitle(title2, data);
                    processContent.addView(itemRoot);
                    break;
                case 7:
                    break;
            }
            if (null != itemRoot) {
                TextView time = itemRoot.findViewById(R.id.time);
                // A createTime of 0 leaves the layout's own time text in place.
                if (data.createTime != 0) {
                    time.setText(Utils.timestampToDate(data.createTime, false, "yyyy-MM-dd HH:mm"));
                }
            }
        }
        // Hides the connector line above the first row only.
        if (processContent.getChildCount() != 0) {
            processContent.getChildAt(0).findViewById(R.id.topLine).setVisibility(View.INVISIBLE);
        }
    }

    private void initNewCountDownTimer(final ServiceDetail.ListBean data, final ViewGroup callBackCountDownLayout, final TextView callBackCountDown) {
        // Cancels and drops the previous timer, so only the most recently built countdown row
        // keeps ticking.
        if (timerList.size() != 0) {
            timerList.get(0).cancel();
            timerList.remove(0);
        }
        callBackCountDownLayout.setVisibility(View.VISIBLE);

        // One Handler is created lazily and reused. Each message carries the remaining seconds and
        // the TextView to update, so every tick goes to the view that was current when it was
        // scheduled.
        if (handler == null) {
            handler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    Object[] objs = (Object[]) msg.obj;
                    long timeStamp = (long) objs[0];
                    TextView callBackCountDown = (TextView) objs[1];
                    // After onDestroy empties timerList, queued messages are still delivered but
                    // do not write to the view.
                    if (timerList.size() != 0) {//防止定时器在销毁后还未取消全部消息造成的错误
                        callBackCountDown.setText(Utils.parseTimeStamp(timeStamp, false));
                    }
                }
            };
        }
        timer = new Timer();
        timerList.add(timer);
        final long timerFinalTime = data.createTime;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                long l = System.currentTimeMillis();
                long t = l / 1000;
                // createTime is treated as epoch seconds, and the deadline is 300 seconds after
                // it. Example: createTime 1000 at wall time 1200 s gives 100; once the deadline
                // has passed the value goes negative.
                long timeStamp = timerFinalTime + 300 - t;
                Message msg = Message.obtain();
                msg.obj = new Object[]{timeStamp, callBackCountDown};
                handler.sendMessage(msg);
            }
        }, 0, 1000);
    }

    /**
     * True when any entry with userType other than 1 has a non-empty remark, i.e. the customer has
     * already asked a follow-up.
     */
    public boolean isCustomerAskAgainExist(List<ServiceDetail.ListBean> list) {
        int size = list.size();
        boolean exist = false;
        for (int i = 0; i < size; i++) {
            ServiceDetail.ListBean data = list.get(i);
            if (data.userType != 1) {
                if (!(data.remark == null || data.remark.isEmpty())) {
                    exist = true;
                }
            }
        }
        return exist;
    }


    /**
     * True if any entry has status 6, wherever it sits in the list.
     */
    private boolean isServiceFinished(List<ServiceDetail.ListBean> list) {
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

    private void initTheAskAgainView(final View askTheQueAgain) {
        askTheQueAgain.setVisibility(View.VISIBLE);


        askTheQueAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built on the first tap and reused until initDataAndView clears it
                // on the next reload.
                if (askQueAgainPop == null) {
                    askQueAgainPopView = (ViewGroup) inflater.inflate(R.layout.layout_ask_lawyer_again, null);
                    final TextView sendTheAsk = askQueAgainPopView.findViewById(R.id.submitTheAgainQue);
                    sendTheAsk.setBackgroundColor(Color.parseColor("#9ab3d7"));
                    View cancel = askQueAgainPopView.findViewById(R.id.cancel);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            askQueAgainPop.dismiss();
                        }
                    });
                    final EditText editText = askQueAgainPopView.findViewById(R.id.queAskAgainContent);
                    editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                            // The button turns clickable once the raw text reaches 10 characters,
                            // but the submit check trims first. For example, "abc" plus seven
                            // spaces enables the button and then gets the "too short" toast.
                            if (!sendTheAsk.isClickable() && s.length() >= 10) {
                                sendTheAsk.setBackgroundColor(Color.parseColor("#3861AC"));
                                sendTheAsk.setClickable(true);
                            } else if (sendTheAsk.isClickable() && s.length() < 10) {
                                sendTheAsk.setBackgroundColor(Color.parseColor("#9ab3d7"));
                                sendTheAsk.setClickable(false);
                            }

                        }
                    });
                    editText.setMinLines(7);

                    sendTheAsk.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (editText.getText().toString().trim().length() < 10) {
                                Toast.makeText(getActivity(), "追问内容不得低于10个字", Toast.LENGTH_SHORT).show();
                            } else {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("content", editText.getText().toString().trim());
                                map.put("oid", oid + "");
                                MyNetWork.getData("order/customerAsk", map, new IOnNetworkBack() {
                                    @Override
                                    public void onSuccess(JSONArray array, Object msg) {
                                        Toast.makeText(getActivity(), msg.toString(), Toast.LENGTH_SHORT).show();
                                        editText.setText("");
                                        askQueAgainPop.dismiss();

                                        // autoRefresh fires the refresh listener, which reloads
                                        // through refData so the new follow-up appears as a row.
                                        refreshLayout.autoRefresh();

                                    }

                                    @Override
                                    public void onFail(String msg) {
                                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                                        askQueAgainPop.dismiss();
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        Toast.makeText(getActivity(), "网络异常，追问发送失败", Toast.LENGTH_SHORT).show();
                                        askQueAgainPop.dismiss();
                                    }
                                });
                            }
                        }
                    });
                    // Starts disabled so an empty box cannot be submitted before the TextWatcher
                    // has run.
                    sendTheAsk.setClickable(false);

                    askQueAgainPop = new CommonPopwindow(getActivity())
                            .setMContentView(askQueAgainPopView)
                            .setAnim(R.style.view_anim_from_bottom_style)
                            .setMWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                            .setMHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                            .build();
                    askQueAgainPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                }
                askQueAgainPop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

            }
        });

    }

    private void initItemTitle(TextView title, ServiceDetail.ListBean data) {
        if (data.describe != null && !data.describe.isEmpty()) {
            title.setText(data.describe);
        } else {
            // Entries without a describe text show the fixed placeholder.
            title.setText("暂无");
        }
    }

    /**
     * Returns the indexes of lawyer entries (userType 1) that have a non-empty remark.
     */
    private List<Integer> getLocaOfLawyerReply(List<ServiceDetail.ListBean> list) {
        List<Integer> locas = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ServiceDetail.ListBean data = list.get(i);
            if (data.userType == 1 && !(data.remark == null) && !(data.remark.isEmpty())) {
                locas.add(i);
            }
        }
        return locas;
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
        // The only place startLoadingTime is set, which is what refData's one-second minimum is
        // measured against.
        startLoadingTime = System.currentTimeMillis();
        noDataPage.setVisibility(View.GONE);
        processContent.setVisibility(View.GONE);
        loadingPageLayout.setVisibility(View.VISIBLE);
    }

    private void initView() {
        serviceName.setText("在线咨询:");
        titleRight.setVisibility(View.VISIBLE);
        Glide.with(this).load(R.drawable.loading_gif_poidometer).asGif().into(loadingImg);
        showLoadingPage();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final @NonNull RefreshLayout refreshLayout) {
                refData(new IDoSomething() {
                    @Override
                    public void doSomething(Object object) {
                        // finishRefresh runs whatever the outcome; only a String (the onFail
                        // message) is shown as a toast.
                        refreshLayout.finishRefresh(true);//返回结果-不管成功还是失败只要请求返回，加载框都得消失
                        if (object instanceof String) {
                            Toast.makeText(getActivity(), object.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        // Only pull-down refresh is used; load-more stays off.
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
            case R.id.submit:
                Intent intent = new Intent(getActivity(), ServiceFeedbackActivity.class);
                intent.putExtra("oid", oid);
                startActivity(intent);

                break;
            case R.id.titleLeft:
                // Runs before finish() so the marker is written from the detail loaded at that
                // moment; it writes nothing if no detail has loaded yet.
                saveArgument();
                getActivity().finish();
                break;
            case R.id.titleRight:
                Intent intent1 = new Intent(getActivity(), JustSeeRepliedActivity.class);
                Bundle bundle = new Bundle();
                // serviceDetail is null until a load succeeds and after each reload clears it, and
                // in that case the extra carries null.
                bundle.putSerializable("data", serviceDetail);
                intent1.putExtras(bundle);
                startActivity(intent1);
                break;
        }
    }

    /**
     * TYPE is saved as 22 when any entry has status 6, and as 12 otherwise. Before a detail has
     * loaded nothing is saved.
     */
    public void saveArgument() {
        if (serviceDetail == null) {
            return;
        }
        if (isServiceFinished(serviceDetail.list)) {
            Utils.saveType(getActivity(), "TYPE", ConstantUtil.FINISH_ONLINE);
        } else if (!isServiceFinished(serviceDetail.list)) {
            Utils.saveType(getActivity(), "TYPE", ConstantUtil.RUNNING_ONLINE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the single countdown timer and empties the list, which also stops the Handler
        // from updating views from any ticks still queued.
        if (timerList.size() != 0) {
            timerList.get(0).cancel();
            timerList.remove(0);
        }
    }
}
