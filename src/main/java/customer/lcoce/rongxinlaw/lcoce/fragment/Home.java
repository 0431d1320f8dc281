/*
 * Builds the home screen: it inflates one layout, wires its buttons to other screens, and loads
 * three things from the server. These are service statistics with an adviser and scrolling
 * messages, the first page of articles, and an unread-notice count, and they are loaded again on
 * pull-to-refresh, after the first location fix and after a city is picked. A location client
 * starts once the permission helper reports success. It turns the fix into a city name and an area
 * id by matching against the area list fetched at view creation, and writes App.areaId before the
 * reloads. A background thread asks myHandler to turn the image banner every six seconds and is
 * interrupted when the view is destroyed. An unread flag kept in preferences lets onStart and
 * visibility changes show the badge before any server answer.
 */
package customer.lcoce.rongxinlaw.lcoce.fragment;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.qqmodel.QZone;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;
import cn.jpush.im.android.api.JMessageClient;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.stat.StatService;

import customer.lcoce.rongxinlaw.lcoce.App;
import customer.lcoce.rongxinlaw.lcoce.Interface.IDoSomething;
import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.activity.CourtAnnouncement;
import customer.lcoce.rongxinlaw.lcoce.activity.NoCredit;
import customer.lcoce.rongxinlaw.lcoce.activity.ArticleDetailActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.BaseActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.ContractActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.FindLawyerActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.GetCityActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.KaiShanIntroductActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.LawProductActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.LawProductDetailActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.LitigationActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.MTabLayoutActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.MainActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.MyShareActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.MyToolsActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.OnlineConsultActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.PhoneConsultActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.SelectActivity;
import customer.lcoce.rongxinlaw.lcoce.adapter.CirculationSmoothVPAdapter;
import customer.lcoce.rongxinlaw.lcoce.adapter.JDViewAdapter;
import customer.lcoce.rongxinlaw.lcoce.bean.Article;
import customer.lcoce.rongxinlaw.lcoce.bean.GetCity;
import customer.lcoce.rongxinlaw.lcoce.bean.HomeServiceStatus;
import customer.lcoce.rongxinlaw.lcoce.utils.CommonPopwindow;
import customer.lcoce.rongxinlaw.lcoce.utils.MPermissions;
import customer.lcoce.rongxinlaw.lcoce.utils.MyHandler;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;
import customer.lcoce.rongxinlaw.lcoce.view.JDAdverView;
import customer.lcoce.rongxinlaw.lcoce.view.MScrollView;
import customer.lcoce.rongxinlaw.lcoce.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class Home extends Fragment implements View.OnClickListener{
    /**
     * Host activity, cast in onCreateView, so the host must be a BaseActivity; it is the context
     * handed to Utils.toAct when opening tool and notification screens.
     */
    BaseActivity activity;
    LayoutInflater inflater;
    LinearLayout homeListFirstItem;
    View rootView,itemV;
    private ViewGroup.LayoutParams para;
    /**
     * Applied to the date and comment-count text only when a list row is first inflated; recycled
     * rows keep the colour they already have.
     */
    private int colorGray = Color.parseColor("#666666");
    ViewPager bannerViewPager;
    MyListView mainList;
    private MScrollView mainContent;
    private SmartRefreshLayout refreshLayout;
    private ImageView img_notice;
    private TextView more,more_one,news,tools,unreadCount;
    private RelativeLayout r1,r2,r3,r4,r5,r6,r7,r8;
    private LinearLayout pageIndicator;
    private TextView indicator,contentNoti,tv_kown;
    private ObjectAnimator smallScaleX;
    private ArrayList<Integer> imgs;
    private CirculationSmoothVPAdapter bannerAdapter;
    Thread bannerThread;
    /**
     * Backing list for MyMainListAdapter and the item click handler; initArticle refills this same
     * instance, so the adapter never needs a new list reference.
     */
    ArrayList<Article> mData = new ArrayList<>();
    private MyMainListAdapter adapter;
    /**
     * Receives page-turn requests from the banner thread; onDestroy clears whatever it still
     * holds.
     */
    MyHandler myHandler=new MyHandler();
    /**
     * Cleared while the user drags the banner and set again on any other scroll state; the banner
     * thread turns pages only while it is true.
     */
    boolean bannerRun=true;
    /**
     * Time of the last non-dragging scroll state; the banner thread waits 6000 ms from this moment
     * before the next automatic turn.
     */
    long lastScrollVPTime=System.currentTimeMillis();
    private View lawyerCost,rateCalc,untrust,court_announcement;
    private LinearLayout shareLayout;
    private CommonPopwindow popwNoti;
    private ShareIcoClickListener shareIcoListener=new ShareIcoClickListener();
    private ViewGroup newsContainer;
    private ConstraintLayout usefulToolsContainer;

    private LinearLayout phoneDialogView;
    private ImageView telephoneOperator;

    private ViewGroup privateCounselorCall;
    private LinearLayout bannerOpt;
    private ImageView notification,location;
    private TextView addrTxt;
    private ViewGroup consultByPhone,consultByNet,contractExamine,findLawyer;

    private TextView onlineLawyers,todayServices,addUpServices;//在线律师人数，今日咨询，累计咨询
    private ViewGroup noDataPage;
    private HomeServiceStatus homeServiceStatus;
    private CommonPopwindow popwindow;

    private JDAdverView rollingMsg;
    private IDoSomething updateVP;
    /**
     * Completion callback handed to every initArticle call, which passes it a JSONArray on
     * success, an error string on failure or an exception on error. Only an array changes the
     * views: a length of 0 shows noDataPage and hides the list, any other length does the reverse.
     */
    IDoSomething iDoSomething =new IDoSomething() {
        @Override
        public void doSomething(Object obj) {
            if( obj != null && obj instanceof JSONArray ){
                JSONArray ja = (JSONArray) obj;
                if (ja.length() == 0) {
                    noDataPage.setVisibility(View.VISIBLE);
                    mainList.setVisibility(View.GONE);
                }else {
                    noDataPage.setVisibility(View.GONE);
                    mainList.setVisibility(View.VISIBLE);
                }
            }
            // Runs for success, failure and error alike, so the pull-to-refresh header closes
            // whichever way the article request ends.
            refreshLayout.finishRefresh();//结束刷新
        }
    };

    private static final String TAG = "Home";
    public AMapLocationClientOption mLocationOption = null;
    private AMapLocationClient mLocationClient;
    /**
     * Request code for the city picker, matched again in onActivityResult.
     */
    private static final int CITY_LOCATION = 0;
    private MPermissions mPermissions;
    private boolean manualLocation;
    /**
     * City name from the last successful fix; it stays null until then, and while null the
     * location button does nothing.
     */
    private String locAddr = null;
    // The area of the located city, set again when the city page returns the located row.
    private String locAreaId = null;
    private boolean initVisi = false;
    /**
     * Area list filled by getCityList and searched by regionId on each location fix; a fix that
     * arrives before this list is filled finds no match.
     */
    private List<GetCity> dataCity = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: initView reads inflater, refreshLayout and homeListFirstItem, so they
        // are set first, and initView runs before initMapLoaction and initArticle because their
        // callbacks write addrTxt and notify adapter.
        activity = (BaseActivity) getActivity();
        this.inflater=inflater;
        rootView = inflater.inflate(R.layout.fragment_home,null);
        // Started before the location client so the area request is already under way when the
        // first fix is handled.
        getCityList();
        mainContent = (MScrollView) rootView.findViewById(R.id.mainContent);
        refreshLayout= (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        ((ClassicsHeader)refreshLayout.getRefreshHeader()).setEnableLastTime(false);

        homeListFirstItem = (LinearLayout) rootView.findViewById(R.id.homeFirstItem);
        initView();
        initMapLoaction();
        initArticle(iDoSomething);
        refreshServStatus();
        return rootView;
    }

    /**
     * Appends one GetCity per returned row to dataCity; a row missing a field throws inside the
     * loop, which stops it and keeps the rows already added.
     */
    private void getCityList() {
        Map<String,String> param = new HashMap<>();
        MyNetWork.getData("index/getArea", param, new IOnNetworkBack() {
            @Override
            public void onSuccess(JSONArray json, Object extra) {
                JSONObject j;
                GetCity getCity = null;
                try {
                    for (int i = 0; i < json.length(); i++) {
                        j = json.getJSONObject(i);
                        getCity = new GetCity();
                        getCity.setAreaId(j.getInt("id"));
                        getCity.setName(j.getString("name"));
                        getCity.setRegionId(j.getInt("regionId"));
                        getCity.setCityCode(j.getString("cityCode"));
                        dataCity.add(getCity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String err) {
                if (getActivity() == null) return; // answered after Home left its activity
                // Shows the part of the error after its first semicolon, so an error of "101;no
                // data" shows "no data".
                Toast.makeText(getActivity(),err.split(";",2)[1],Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        noticeDialog();
    }

    /**
     * Shown on every resume while the "isOrNoShow" preference is true. The popup is built on the
     * first call and reused, so the "announcement" text is read into it only at build time.
     */
    public void noticeDialog() {
        String noticeContent=Utils.getPreference(getActivity(),"announcement");
        boolean isOrNoShow=Utils.getPreferenceBoolean(getActivity(), "isOrNoShow");
        Log.i("workment",noticeContent+"--------------"+isOrNoShow);
        if (isOrNoShow){
        if (popwNoti == null) {
            itemV= LayoutInflater.from(getActivity()).inflate(R.layout.item_notice,null);
            img_notice= (ImageView) itemV.findViewById(R.id.img_notice);
            contentNoti = (TextView) itemV.findViewById(R.id.content);
            tv_kown = (TextView) itemV.findViewById(R.id.tv_kown);
            para = img_notice.getLayoutParams();
            // Width of the notice image: screen width less 50 dp on each side, e.g. 1080 px at
            // density 3 gives 1080 − 2 × 150 = 780 px.
            int actWidth = getContext().getResources().getDisplayMetrics().widthPixels - Utils.dip2px(getContext(), 50) * 2;
            // Height is taken from Utils.calaRatioDimen with 810 and 444 and the width above, the
            // same helper the banner uses with its own pair.
            int height = Utils.calaRatioDimen(getContext(), 810, 444, actWidth);
            para.width = actWidth;
            para.height = height;
            img_notice.setLayoutParams(para);
            contentNoti.setText(noticeContent);
             popwNoti = new CommonPopwindow(getActivity())
                    .setMContentView(itemV)
                    .setAnim(R.style.view_anim_from_bottom_style)
                    .setMWidth(ViewGroup.LayoutParams.MATCH_PARENT).build();
        }
        popwNoti.interceptOutsideTouch(true);
        popwNoti.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        // Listener is set again on each show; tapping it closes the popup and stores false, so
        // later resumes skip the dialog.
        tv_kown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popwNoti.dismiss();
                Utils.savePreference(getActivity(),"isOrNoShow",false);
            }
        });
       }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops page turns still queued by the banner thread so none reach the views after the
        // fragment is gone.
        myHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The banner thread mostly sleeps, and an interrupt there raises an exception that its
        // catch turns into a break. Nulling the field lets the next makeBanner start a fresh
        // thread.
        if (bannerThread != null) {
            bannerThread.interrupt();
            bannerThread = null;
        }
    }

    /**
     * Loads service figures and applies only the first element of the answer; an empty array
     * leaves every view as it was, and failure or error changes nothing.
     */
    private void refreshServStatus() {
        MyNetWork.getData("customer/getLawyerServer", new HashMap(), new IOnNetworkBack() {
            @Override
            public void onSuccess(JSONArray json, Object extra) {
                // The answer can arrive after the fragment has left its activity, when the views
                // and Glide context below must not be touched.
                if (getActivity() == null) return;
                try {
                    if (json.length() != 0 ) {
                        homeServiceStatus = new Gson().fromJson(json.getJSONObject(0).toString(), new TypeToken<HomeServiceStatus>() {
                        }.getType());
                        onlineLawyers.setText(""+homeServiceStatus.staticX.userCount);
                        todayServices.setText(""+homeServiceStatus.staticX.todayServerCount);
                        addUpServices.setText(""+homeServiceStatus.staticX.allServerCount);
                        Glide.with(getContext()).load(homeServiceStatus.adviser.avatar).dontAnimate()
                                .placeholder(R.drawable.def_head_ico)
                                .into((ImageView) privateCounselorCall.findViewById(R.id.headIco));
                        // A running scroller is stopped before it receives the new message list
                        // and is started again, so each refresh swaps the list in place.
                        if (rollingMsg.isStarted()) {
                            rollingMsg.stop();
                        }
                        rollingMsg.setAdapter(new JDViewAdapter(homeServiceStatus.list));
                        rollingMsg.start();

                        // The adviser name and the "律师" suffix are written only when the name is
                        // non-empty; otherwise the header keeps its layout text.
                        if (homeServiceStatus.adviser.realname != null && !homeServiceStatus.adviser.realname.isEmpty()) {
                            TextView headTxt=(TextView) privateCounselorCall.findViewById(R.id.headTxt);
                            headTxt.setText(homeServiceStatus.adviser.realname + "律师");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFail(String err) {
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    /**
     * Fetches the notice count, which arrives as an int in extra. The badge shows when that count
     * is above 0 or the chat client reports unread messages, e.g. count 0 with 3 chat messages
     * still shows it. The result is stored under "isExistUnreadMsg" for onStart and
     * setUserVisibleHint.
     */
    private void setUnreadNotification() {
        MyNetWork.getData("Customer/getNoticeCount", new HashMap(), new IOnNetworkBack() {
            @Override
            public void onSuccess(JSONArray json, Object extra) {
                if (getActivity() == null) return;
                boolean isCustomerUnreadMsg = ((int)extra) <= 0 ? false : true;
                boolean isExistUnreadMsg = isCustomerUnreadMsg || (JMessageClient.getAllUnReadMsgCount() == 0 ? false : true);
                if (isExistUnreadMsg) {
                    unreadCount.setVisibility(View.VISIBLE);
                    Utils.savePreference(getActivity(),"isExistUnreadMsg",true);
                } else {
                    unreadCount.setVisibility(View.GONE);
                    Utils.savePreference(getActivity(),"isExistUnreadMsg",false);
                }
            }
            @Override
            public void onFail(String err) {
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The stored flag is ORed in, so once true it keeps the badge visible until a server
        // answer in setUnreadNotification or setUserVisibleHint writes false.
        boolean isExistUnreadMsg = (JMessageClient.getAllUnReadMsgCount() != 0 || Utils.getPreferenceBoolean(getActivity(),"isExistUnreadMsg"));
        if(isExistUnreadMsg) {
            unreadCount.setVisibility(View.VISIBLE);
            Utils.savePreference(getActivity(),"isExistUnreadMsg",true);
        }else {
            unreadCount.setVisibility(View.GONE);
            Utils.savePreference(getActivity(),"isExistUnreadMsg",false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(TAG, "isVisibleToUser:" + isVisibleToUser);
        // Set once, the first time the fragment becomes visible after its view exists.
        if (isVisibleToUser && rootView != null && !initVisi) {
            initVisi = true;
        }

        // Permissions are asked again on each visible turn; mPermissions stays null until
        // initMapLoaction, so this is skipped before the first view is built.
        if(isVisibleToUser && mPermissions != null) {
            mPermissions.reqPermissions(1,new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE
            });
        }
        // unreadCount is null before initView, so nothing here runs until the view exists. When
        // the chat count or stored flag already says unread, no request is made; otherwise the
        // server is asked.
        if(unreadCount != null) {
            boolean isExistUnreadMsg = (JMessageClient.getAllUnReadMsgCount() != 0 || Utils.getPreferenceBoolean(getActivity(),"isExistUnreadMsg"));
            if(isExistUnreadMsg) {
                unreadCount.setVisibility(View.VISIBLE);
                Utils.savePreference(getActivity(),"isExistUnreadMsg",true);
            }else {

                MyNetWork.getData("Customer/getNoticeCount", new HashMap(), new IOnNetworkBack() {
                    @Override
                    public void onSuccess(JSONArray json, Object extra) {
                        if (getActivity() == null) return;
                        // Reached only when the chat count is 0 and the stored flag false, so the
                        // server count alone decides here; failure and error hide the badge and
                        // store false.
                        boolean isExistUnreadMsg = ((int)extra) > 0 ? true : false;
                        if(isExistUnreadMsg) {
                            unreadCount.setVisibility(View.VISIBLE);
                            Utils.savePreference(getActivity(),"isExistUnreadMsg",true);
                        }else {
                            unreadCount.setVisibility(View.GONE);
                            Utils.savePreference(getActivity(),"isExistUnreadMsg",false);
                        }
                    }

                    @Override
                    public void onFail(String err) {
                        if (getActivity() == null) return;
                        unreadCount.setVisibility(View.GONE);
                        Utils.savePreference(getActivity(),"isExistUnreadMsg",false);
                    }

                    @Override
                    public void onError(Exception e) {
                        if (getActivity() == null) return;
                        unreadCount.setVisibility(View.GONE);
                        Utils.savePreference(getActivity(),"isExistUnreadMsg",false);
                    }
                });

            }
            /*******************腾讯移动统计***********************/
            StatService.trackCustomKVEvent(getActivity(),"HomePage",null);
            /**************************************************/
        }
    }

    /**
     * Builds the location client on the application object in battery-saving mode; location starts
     * only from the permission helper's success callback, not here.
     */
    private void initMapLoaction() {
        mLocationClient = new AMapLocationClient(App.app);
        mLocationClient.setLocationListener(mLocationListener);

        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        /*
        设置定位模式为AMapLocationMode.Battery_Saving，低功耗模式。
        Device_Sensors是仅用设备定位模式。
        Hight_Accuracy是高精度模式。
        */
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);

        // onFail only logs, so addrTxt keeps its "定位中..." placeholder when permissions are
        // refused.
        mPermissions = MPermissions.init(this, new MPermissions.ICalllback() {
            @Override
            public void onSuccess() {
                //启动服务定位
                mLocationClient.startLocation();
            }

            @Override
            public void onFail() {
                Log.d(TAG, "定位服务不可用，缺少必要权限");
            }
        });
        // Request code 1 must match the one checked in onRequestPermissionsResult, or the helper
        // never learns the result and location never starts.
        mPermissions.reqPermissions(1, new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, "requestCode:" + requestCode);
        // Only code 1 is forwarded; the helper then calls the onSuccess or onFail given in
        // initMapLoaction.
        if(requestCode == 1){
            mPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    protected void initView() {

        // Every share icon and the cancel button share one ShareIcoClickListener, which branches
        // on the view id.
        shareLayout= (LinearLayout) inflater.inflate(R.layout.layout_share_to_other_friend, null);
        shareLayout.findViewById(R.id.cancelShare).setOnClickListener(shareIcoListener);
        shareLayout.findViewById(R.id.wechat).setOnClickListener(shareIcoListener);
        shareLayout.findViewById(R.id.wechatMoment).setOnClickListener(shareIcoListener);
        shareLayout.findViewById(R.id.qq).setOnClickListener(shareIcoListener);
        shareLayout.findViewById(R.id.qzone).setOnClickListener(shareIcoListener);
        shareLayout.findViewById(R.id.sms).setOnClickListener(shareIcoListener);
        shareLayout.findViewById(R.id.mail).setOnClickListener(shareIcoListener);


        pageIndicator= (LinearLayout) homeListFirstItem.findViewById(R.id.pageIndicator);

        //刷新组件
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        // A pull reruns the three loads, but only the article load ends the refresh through
        // iDoSomething, so statistics and badge may update after the header has closed.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshServStatus();
                setUnreadNotification();
                initArticle(iDoSomething);
            }
        });
        // makeBanner adds its dots to pageIndicator, so pageIndicator must be looked up first.
        makeBanner();

        phoneDialogView = (LinearLayout) inflater.inflate(R.layout.call_phone_pop, null);
        TextView ensurePhone = (TextView) phoneDialogView.findViewById(R.id.ensurePhone);
        // Confirmation text built from the office_tel string resource.
        ensurePhone.setText("确认拨打"+getString(R.string.office_tel)+"?");
        phoneDialogView.findViewById(R.id.sure).setOnClickListener(this);
        phoneDialogView.findViewById(R.id.cancel).setOnClickListener(this);

        initUsefulTools();
        List<String> data=new ArrayList<>();
        for(int i=0;i<5;i++){
            data.add("item:"+i);
        }
        rollingMsg= (JDAdverView) rootView.findViewById(R.id.rollingMsg);

        more_one= (TextView) rootView.findViewById(R.id.more_one);
        more_one.setOnClickListener(this);

        news= (TextView) rootView.findViewById(R.id.news);
        tools= (TextView) rootView.findViewById(R.id.tools);
        indicator= (TextView) rootView.findViewById(R.id.indicator);

        more= (TextView) homeListFirstItem.findViewById(R.id.more);
        more.setOnClickListener(this);
        news.setOnClickListener(this);
        tools.setOnClickListener(this);

        mainList= (MyListView) rootView.findViewById(R.id.main_list);

        adapter=new MyMainListAdapter();
        mainList.setAdapter(adapter);

        mainList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // 生成Bundle对象
                Bundle bundle = new Bundle();
                // 在Bundle对象中加入从后台获取到的数据
                bundle.putString("id",mData.get(i).id+"");
                // The article id goes to the detail screen as a string under "id", taken from
                // mData at the clicked position.
                Utils.toAct(getActivity(),ArticleDetailActivity.class, bundle);
            }
        });

        usefulToolsContainer= (ConstraintLayout) rootView.findViewById(R.id.usefulToolsContainer);

        privateCounselorCall=
                (ViewGroup) inflater.inflate(R.layout.layout_call_private_counselor,null);

        bannerOpt= (LinearLayout) rootView.findViewById(R.id.bannerOpt);
        // Adds the status bar height to the top padding so the banner buttons sit below the status
        // bar.
        bannerOpt.setPadding(bannerOpt.getPaddingLeft(),
                bannerOpt.getPaddingTop()+ Utils.getStatusBarHeight(getContext()),
                bannerOpt.getPaddingRight(),
                bannerOpt.getPaddingBottom());

        location= (ImageView) bannerOpt.findViewById(R.id.location);
        location.setOnClickListener(this);

        addrTxt= (TextView) bannerOpt.findViewById(R.id.addrTxt);
        // Placeholder until the first fix replaces it with the city name.
        addrTxt.setText("定位中...");

        notification= (ImageView) bannerOpt.findViewById(R.id.notification);
        notification.setOnClickListener(this);
        // The posted runnable runs after layout and replaces all four paddings, leaving only the
        // status bar height at the top.
        bannerOpt.post(new Runnable() {
            @Override
            public void run() {
                bannerOpt.setPadding(0,
                        Utils.getStatusBarHeight(getContext()),
                        0,
                        0);
            }
        });


        consultByPhone= (ViewGroup) rootView.findViewById(R.id.consultByPhone);
        consultByNet= (ViewGroup) rootView.findViewById(R.id.consultByNet);
        contractExamine= (ViewGroup) rootView.findViewById(R.id.contractExamine);
        findLawyer= (ViewGroup) rootView.findViewById(R.id.findLawyer);

        consultByPhone.setOnClickListener(this);
        consultByNet.setOnClickListener(this);
        contractExamine.setOnClickListener(this);
        findLawyer.setOnClickListener(this);
        r1= (RelativeLayout) rootView.findViewById(R.id.r1);
        r2= (RelativeLayout) rootView.findViewById(R.id.r2);
        r3= (RelativeLayout) rootView.findViewById(R.id.r3);
        r4= (RelativeLayout) rootView.findViewById(R.id.r4);
        r5= (RelativeLayout) rootView.findViewById(R.id.r5);
        r6= (RelativeLayout) rootView.findViewById(R.id.r6);
        r7= (RelativeLayout) rootView.findViewById(R.id.r7);
        r8= (RelativeLayout) rootView.findViewById(R.id.r8);
        r1.setOnClickListener(this);
        r2.setOnClickListener(this);
        r3.setOnClickListener(this);
        r4.setOnClickListener(this);
        r5.setOnClickListener(this);
        r6.setOnClickListener(this);
        r7.setOnClickListener(this);
        r8.setOnClickListener(this);

        addUpServices =(TextView) rootView.findViewById(R.id.addUpServices);
        onlineLawyers= (TextView) rootView.findViewById(R.id.onlineLawyers);
        todayServices= (TextView) rootView.findViewById(R.id.todayServices);
        noDataPage= (ViewGroup) rootView.findViewById(R.id.noDataPage);
        newsContainer= (ViewGroup) rootView.findViewById(R.id.newsContainer);
        unreadCount= (TextView) rootView.findViewById(R.id.unreadCount);
        // Hidden until an unread check decides to show it.
        unreadCount.setVisibility(View.GONE);

        telephoneOperator= (ImageView) rootView.findViewById(R.id.telephoneOperator);
        telephoneOperator.setOnClickListener(this);

    }

    /**
     * Wires the four tool entries to the shared onClick.
     */
    private void initUsefulTools() {
        rateCalc=rootView.findViewById(R.id.rate_calc);
        rateCalc.setOnClickListener(this);


        lawyerCost=rootView.findViewById(R.id.lawyer_cost);
        lawyerCost.setOnClickListener(this);

        untrust=rootView.findViewById(R.id.untrust);
        untrust.setOnClickListener(this);

        court_announcement=rootView.findViewById(R.id.court_announcement);
        court_announcement.setOnClickListener(this);

    }

    /**
     * Always asks for the list from start 0 with type 0, so each call reloads the first page. On
     * success mData is replaced and the list redrawn; then the raw result, the error string or the
     * exception goes to the callback.
     */
    private void initArticle(final IDoSomething iDoSomething) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("start", "0");
            map.put("type", "0");
            MyNetWork.getData("Article/getArticleList", map, new IOnNetworkBack() {
                @Override
                public void onSuccess(JSONArray json, Object extra) {
                    try {
                        ArrayList<Article> temp = new Gson().fromJson(json.toString(), new TypeToken<ArrayList<Article>>() {}.getType());
                        // Cleared and refilled rather than reassigned, keeping the instance the
                        // adapter and click handler read.
                        mData.clear();
                        for (Article data : temp) {
                            mData.add(data);
                        }
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Called even when parsing threw, so the callback still ends the refresh and
                    // sets the empty-page state from the raw array.
                    if (iDoSomething != null) iDoSomething.doSomething(json);
                }

                @Override
                public void onFail(String err) {
                    if (iDoSomething != null) iDoSomething.doSomething(err);
                }

                @Override
                public void onError(Exception e) {
                    if (iDoSomething != null) iDoSomething.doSomething(e);
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void makeBanner() {
        bannerViewPager = (ViewPager) homeListFirstItem.findViewById(R.id.banner);
        bannerViewPager.setPageMargin(Utils.dip2px(getActivity(),20));
        ViewGroup.LayoutParams lpBanner = bannerViewPager.getLayoutParams();
        // Banner width is screen width less 20 dp on each side; the height comes from
        // calaRatioDimen with 1031 and 465 and that width.
        int actWidth = getContext().getResources().getDisplayMetrics().widthPixels - Utils.dip2px(getContext(), 20) * 2;
        lpBanner.height = Utils.calaRatioDimen(getContext(),1031,465,actWidth);
        imgs = new ArrayList<>();
        imgs.add(R.drawable.banner4);
        imgs.add(R.drawable.adv_banner);
        imgs.add(R.drawable.banner13x);
        imgs.add(R.drawable.banner23x);
        int len=imgs.size();
        // One 5 dp dot per image with a 5 dp gap left of every dot but the first; the four images
        // give four dots.
        for (int i=0;i<len;i++){
            View circle=new View(getContext());
            LinearLayout.LayoutParams lp =
                    new LinearLayout.LayoutParams(Utils.dip2px(getContext(), 5), Utils.dip2px(getContext(), 5));
            if(i!=0)lp.leftMargin=Utils.dip2px(getContext(),5);
            circle.setLayoutParams(lp);
            circle.setBackgroundResource(R.drawable.circlr_gray);
            pageIndicator.addView(circle);
        }

        bannerViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Maps the selected pager position to an image index, greys every dot, then marks
                // that one blue; the child-count check keeps getChildAt off an empty indicator.
                int page = bannerAdapter.getItemIndexForPosition(position);
                int len=pageIndicator.getChildCount();
                for(int i=0;i<len;i++){
                    pageIndicator.getChildAt(i).setBackgroundResource(R.drawable.circlr_gray);
                }
                if(pageIndicator.getChildCount()!=0)
                pageIndicator.getChildAt(page).setBackgroundResource(R.drawable.circlr_blue);

                // Within three positions of either end of the adapter, the pager jumps to
                // startPageIndex plus the same image index, showing the same image away from the
                // edges so swiping can go on.
                if (position <= 2 || position >= bannerAdapter.getCount() - 3) {
                    int newPosition = bannerAdapter.getStartPageIndex() + page;
                    bannerViewPager.setCurrentItem(newPosition);
                }
            }


            @Override
            public void onPageScrollStateChanged(int state) {
                // Dragging pauses automatic turns; every other state resumes them and restarts the
                // 6000 ms wait, including the settle after an automatic turn.
                if(state==ViewPager.SCROLL_STATE_DRAGGING){//手动拖拽viewpager
                    bannerRun=false;
                }else{
                    bannerRun=true;
                    lastScrollVPTime=System.currentTimeMillis();
                }

            }
        });
        bannerAdapter = new CirculationSmoothVPAdapter(imgs);
        // Indices 0–3 follow the image order in imgs; indices 2 and 3 cast the host to
        // MainActivity, so the host must be that class for those taps.
        bannerAdapter.setClickablePos(0, new IDoSomething() {
            @Override
            public void doSomething(Object obj) {
                startActivity(new Intent(getActivity(),KaiShanIntroductActivity.class));
            }
        });
        bannerAdapter.setClickablePos(1, new IDoSomething() {
            @Override
            public void doSomething(Object obj) {
                startActivity(new Intent(getActivity(),MyShareActivity.class));
            }
        });
        bannerAdapter.setClickablePos(2, new IDoSomething() {
            @Override
            public void doSomething(Object obj) {
                ((MainActivity)getActivity()).changeFragToFragOffset2(0);
            }
        });
        bannerAdapter.setClickablePos(3, new IDoSomething() {
            @Override
            public void doSomething(Object obj) {
                ((MainActivity)getActivity()).changeFragToFragOffset2(1);
            }
        });

        bannerViewPager= (ViewPager) homeListFirstItem.findViewById(R.id.banner);
        bannerViewPager.setAdapter(bannerAdapter);
        // Starts three positions before startPageIndex.
        bannerViewPager.setCurrentItem(bannerAdapter.getStartPageIndex()-3);

        startRunBanner();

    }


    /**
     * updateVP is built once and kept across restarts; each run moves the pager one page forward
     * from its current item.
     */
    private void startRunBanner(){
        if(updateVP==null)
        updateVP=new IDoSomething() {
            @Override
            public void doSomething(Object obj) {
                    bannerViewPager.setCurrentItem(bannerViewPager.getCurrentItem() + 1);
            }
        };
        bannerThread=new Thread(new Runnable() {
            @Override
            public void run() {
                while (!Thread.currentThread().isInterrupted()){
                    try {
                        // Example: with the last scroll 2000 ms ago the else branch sleeps 4000
                        // ms, then the next pass turns the page and sleeps a full 6000 ms.
                        if(bannerRun && System.currentTimeMillis()-lastScrollVPTime>=6000) {
                            // The turn is handed to myHandler instead of touching the pager from
                            // this thread.
                            myHandler.doSomething(updateVP, null);
                            Thread.sleep(6000);
                        }else{
                            if(bannerRun && System.currentTimeMillis()-lastScrollVPTime<6000)
                                Thread.sleep(Math.max(0, 6000-(System.currentTimeMillis()-lastScrollVPTime)));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception, including the one from an interrupt during sleep, ends
                        // the loop and with it the thread.
                        break;
                    }
                }
            }
        });
        bannerThread.start();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()){

            // r1–r8 each open the product detail screen with a fixed id from 5 to 12, a title and
            // a detail page URL carrying the same id.
            case R.id.r1:
                intent = new Intent(getActivity(),LawProductDetailActivity.class);
                intent.putExtra("id",5);
                intent.putExtra("title","法律咨询");
                intent.putExtra("url","https://portal.example/share/product/detail.html?id=5&isShowFooter=true");
                startActivity(intent);
                break;
            case R.id.r2:
                intent = new Intent(getActivity(),LawProductDetailActivity.class);
                intent.putExtra("id",6);
                intent.putExtra("title","企业法务");
                intent.putExtra("url","https://portal.example/share/product/detail.html?id=6&isShowFooter=true");
                startActivity(intent);
                break;
            case R.id.r3:
                intent = new Intent(getActivity(),LawProductDetailActivity.class);
                intent.putExtra("id",7);
                intent.putExtra("title","法律体检");
                intent.putExtra("url","https://portal.example/share/product/detail.html?id=7&isShowFooter=true");
                startActivity(intent);
                break;
            case R.id.r4:
                intent = new Intent(getActivity(),LawProductDetailActivity.class);
                intent.putExtra("id",8);
                intent.putExtra("title","劳动人事");
                intent.putExtra("url","https://portal.example/share/product/detail.html?id=8&isShowFooter=true");
                startActivity(intent);
                break;
            case R.id.r5:
                intent = new Intent(getActivity(),LawProductDetailActivity.class);
                intent.putExtra("id",9);
                intent.putExtra("title","合同审查");
                intent.putExtra("url","https://portal.example/share/product/detail.html?id=9&isShowFooter=true");
                startActivity(intent);
                break;
            case R.id.r6:
                intent = new Intent(getActivity(),LawProductDetailActivity.class);
                intent.putExtra("id",10);
                intent.putExtra("title","知识产权");
                intent.putExtra("url","https://portal.example/share/product/detail.html?id=10&isShowFooter=true");
                startActivity(intent);
                break;
            case R.id.r7:
                intent = new Intent(getActivity(),LawProductDetailActivity.class);
                intent.putExtra("id",11);
                intent.putExtra("title","股权激励");
                intent.putExtra("url","https://portal.example/share/product/detail.html?id=11&isShowFooter=true");
                startActivity(intent);
                break;
            case R.id.r8:
                intent = new Intent(getActivity(),LawProductDetailActivity.class);
                intent.putExtra("id",12);
                intent.putExtra("title","法律诉讼");
                intent.putExtra("url","https://portal.example/share/product/detail.html?id=12&isShowFooter=true");
                startActivity(intent);
                break;

            case R.id.more:
                // A translationX of 0 means the news tab is active, since the news case animates
                // the indicator back to 0; news opens MTabLayoutActivity, tools opens
                // MyToolsActivity.
                if(indicator.getTranslationX()==0){
                    Utils.toAct(activity, MTabLayoutActivity.class,null);
                }else{
                    Utils.toAct(activity, MyToolsActivity.class,null);
                }

                break;

            case R.id.more_one:
                startActivity(new Intent(getActivity(),LawProductActivity.class));
                break;
            case R.id.news:
                smallScaleX=ObjectAnimator.ofFloat(indicator, "translationX", 0);
                smallScaleX.setDuration(300).start();
                usefulToolsContainer.setVisibility(View.GONE);
                newsContainer.setVisibility(View.VISIBLE);
                news.setTextColor(Color.parseColor("#333333"));
                tools.setTextColor(Color.parseColor("#a2a2a2"));
                break;

            case R.id.tools:
                // Slides the indicator by the distance between the left edges of the two tab
                // labels, placing it under tools.
                smallScaleX=ObjectAnimator.ofFloat(indicator, "translationX",tools.getLeft()-news.getLeft());
                smallScaleX.setDuration(300).start();
                newsContainer.setVisibility(View.GONE);
                usefulToolsContainer.setVisibility(View.VISIBLE);
                news.setTextColor(Color.parseColor("#a2a2a2"));
                tools.setTextColor(Color.parseColor("#333333"));
                break;
            case R.id.consultByPhone:
                startActivity(new Intent(getContext(),PhoneConsultActivity.class));

                break;
            //计算器
            case R.id.rate_calc:
                Utils.toAct(activity, SelectActivity.class,null);
                break;
            case R.id.consultByNet:
                intent = new Intent(getContext(),OnlineConsultActivity.class);
                startActivity(intent);
                break;
            case R.id.contractExamine:
                intent = new Intent(getContext(),ContractActivity.class);
                startActivity(intent);
                break;
            case R.id.findLawyer:
                intent = new Intent(getContext(),FindLawyerActivity.class);
                startActivity(intent);
                break;
            case R.id.location:
                // The city picker opens only after a fix has set locAddr; its choice comes back in
                // onActivityResult under CITY_LOCATION.
                if(locAddr != null) {
                    intent = new Intent(getContext(), GetCityActivity.class);
                    intent.putExtra("location", locAddr);
                    startActivityForResult(intent,CITY_LOCATION);
                }
                break;

            case R.id.lawyer_cost:
                Utils.toAct(activity, LitigationActivity.class,null);
                break;
            //不守信行为
            case R.id.untrust:
                Utils.toAct(activity, NoCredit.class,null);
                break;

            case R.id.notification:
                Utils.toAct( activity, MessageListActivity.class,null);
                break;

            case R.id.telephoneOperator:
                // The icon shows its selected image while the popup is open, and the dismiss hook
                // puts the plain image back.
                telephoneOperator.setImageResource(R.drawable.telephone_operator_selected);
                // Built once around privateCounselorCall; the call button dials the adviser
                // account only once refreshServStatus has filled homeServiceStatus.
                if(popwindow ==null) {
                    popwindow = new CommonPopwindow(getActivity());
                    popwindow.setMContentView(privateCounselorCall)
                            .addOnClickListener(new int[]{R.id.callPhone},
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (homeServiceStatus != null)
                                                Utils.call(homeServiceStatus.adviser.account,getContext());
                                            popwindow.dismiss();
                                        }
                                    })
                            .setiOnDissmiss(new CommonPopwindow.IOnDissmiss() {
                                @Override
                                public boolean onIntercept() {
                                    telephoneOperator.setImageResource(R.drawable.telephone_operator);
                                    return false;
                                }
                            }).setTranslucent(false)
                            .setMWidth(Utils.dip2px(getContext(),240))
                            .setMHeight(Utils.dip2px(getContext(),80))
                            .build();
                }
                // Shown 177 dp left and 8 dp up from the icon, aligned to its start edge.
                popwindow.showAsDropDown(telephoneOperator, -Utils.dip2px(getActivity(),177),-Utils.dip2px(getActivity(),8), Gravity.START);
                break;

            case R.id.court_announcement:
                Utils.toAct(activity,CourtAnnouncement.class,null);
                break;

            default:break;
        }
    }


    //声明定位回调监听器
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // A null result or a nonzero error code is only logged; locAddr and App.areaId stay
            // unchanged.
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    Log.d(TAG,aMapLocation.getCity());
                    locAddr = aMapLocation.getCity();
                    addrTxt.setText(locAddr);
                    Log.i("aMapLocation","城市编码：" + aMapLocation.getCityCode() + "---地区编码：" + aMapLocation.getAdCode());
                    // Stopped after the first good fix, so each startLocation yields one handled
                    // fix.
                    mLocationClient.stopLocation();
                    String areaCode = aMapLocation.getAdCode()+"";
                    //截取出城市编码
                    int areaC = Integer.parseInt(areaCode.substring(0,4)+"00");
                    for (int i = 0;i<dataCity.size();i++){
                        if (areaC ==  dataCity.get(i).getRegionId()){
                            App.areaId = dataCity.get(i).getAreaId() +"";
                            // Remembered so onActivityResult can restore this area when the user
                            // picks the located city again.
                            locAreaId = App.areaId;
                            Log.i("areaId",dataCity.get(i).getAreaId() +"------------------------");
                        }
                    }
                    //拿到areaId后刷新这三个界面
                    refreshServStatus();
                    setUnreadNotification();
                    initArticle(iDoSomething);
                } else {
                    //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息，详见错误码表。
                    Log.e("AmapError","location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply is handled; the returned name replaces the address text.
        if(resultCode == Activity.RESULT_OK) {
            Log.d(TAG,data.getStringExtra("result"));
            switch (requestCode) {
                case CITY_LOCATION:
                    addrTxt.setText(data.getStringExtra("result"));
                    // When the picked name equals the located city and that city's area is known,
                    // App.areaId goes back to it; any other choice leaves App.areaId as this
                    // method found it.
                    if (locAreaId != null && data.getStringExtra("result").equals(locAddr)) {
                        App.areaId = locAreaId;
                    }
                    //拿到areaId后刷新这三个界面
                    refreshServStatus();
                    setUnreadNotification();
                    initArticle(iDoSomething);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads mData directly, so its count, rows and item clicks always follow the list initArticle
     * last loaded.
     */
    private class MyMainListAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int i) {
            return mData.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position serves as the item id.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            if(convertView==null){
                // Text colours are set only in this inflate branch, since a recycled view keeps
                // them.
                convertView = (RelativeLayout)inflater.inflate(R.layout.more_info_item,null);

                Glide.with(getActivity()).load(mData.get(i).img+"").crossFade().into((ImageView)convertView.findViewById(R.id.item_img));
                ((TextView)convertView.findViewById(R.id.item_content)).setText(mData.get(i).title);
                ((TextView) convertView.findViewById(R.id.item_time)).setText(Utils.timestampToDate(mData.get(i).createTime,false,"yyyy.MM.dd"));
                int commentCount = mData.get(i).count;
                TextView commentCountTv=((TextView) convertView.findViewById(R.id.item_type));
                if(commentCount > 0) {
                    commentCountTv.setVisibility(View.VISIBLE);
                    // The count is capped for display: 1500 shows "999+条评论", 42 shows "42条评论", and
                    // 0 hides the label.
                    commentCountTv.setText((commentCount > 999 ? "999+" : (commentCount + "")) + "条评论");
                }else commentCountTv.setVisibility(View.GONE);
                ((TextView) convertView.findViewById(R.id.item_time)).setTextColor(colorGray);
                commentCountTv.setTextColor(colorGray);
                // The divider is hidden on the last row only.
                convertView.findViewById(R.id.divider).setVisibility(i==(mData.size()-1)?View.GONE:View.VISIBLE);
            }else {
                Glide.with(getActivity()).load(mData.get(i).img+"").crossFade().into((ImageView)convertView.findViewById(R.id.item_img));
                ((TextView)convertView.findViewById(R.id.item_content)).setText(mData.get(i).title);
                ((TextView) convertView.findViewById(R.id.item_time)).setText(Utils.timestampToDate(mData.get(i).createTime,false,"yyyy.MM.dd"));
                int commentCount = mData.get(i).count;
                TextView commentCountTv=((TextView) convertView.findViewById(R.id.item_type));
                if(commentCount > 0) {
                    commentCountTv.setVisibility(View.VISIBLE);
                    commentCountTv.setText((commentCount > 999 ? "999+" : (commentCount + "")) + "条评论");
                }else commentCountTv.setVisibility(View.GONE);
                // Divider visibility is recomputed on reuse because a recycled view may have been
                // the last row before, or may now be.
                convertView.findViewById(R.id.divider).setVisibility(i==(mData.size()-1)?View.GONE:View.VISIBLE);
            }
            return convertView;
        }

    }

    private class ShareIcoClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // The numeric user id plus a fixed offset goes into the share link, e.g. a USERID of
            // "20" gives 1482034700.
            long uid=1482034680+Integer.parseInt(App.USERID);
            ShareParams shareParams=new ShareParams();
            shareParams.setShareType(3);
            shareParams.setTitle("哪里找律师帮我打赢官司啊？那就上律者。");
            shareParams.setText("随时随地快速找到律师，立即享受专业法律服务，律师与你建立密切关系，实时同步查看案件进度。");
            // The user name is passed through Uri.encode before going into the link's query.
            shareParams.setUrl("https://portal.example/share/index/index.html?shareName="+Uri.encode(App.USER_NAME)+"&shareUid="+uid);
            shareParams.setImageUrl("https://portal.example/static/common/share/img/logo_02.png");
            // Success and cancel each show a toast; among errors only code 40009 shows a message,
            // others pass silently.
            PlatActionListener callback= new PlatActionListener(){
                @Override
                public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
                    Toast.makeText(getContext(),"分享成功",Toast.LENGTH_SHORT).show();
                }
                @Override
                public void onError(Platform platform, int action, int errorCode, Throwable error) {
                    if(errorCode == 40009) Toast.makeText(getContext(),"分享失败，请先安装该应用客户端",Toast.LENGTH_SHORT).show();
                }
                @Override
                public void onCancel(Platform platform, int action) {
                    Toast.makeText(getContext(),"分享取消",Toast.LENGTH_SHORT).show();
                }
            };
            switch (v.getId()){
                // SMS and mail go through Utils with the same text and never use shareParams or
                // the callback.
                case R.id.sms:
                    Utils.sendSms(getContext(),"随时随地快速找到律师，立即享受专业法律服务，律师与你建立密切关系，实时同步查看案件进度。");
                    break;
                case R.id.mail:
                    Utils.sendMail(getContext(),"哪里找律师帮我打赢官司啊？那就上律者。","随时随地快速找到律师，立即享受专业法律服务，律师与你建立密切关系，实时同步查看案件进度。");
                    break;
                case R.id.wechat:
                    JShareInterface.share(Wechat.Name,shareParams,callback);
                    break;
                case R.id.wechatMoment:
                    JShareInterface.share(WechatMoments.Name, shareParams, callback);
                    break;
                case R.id.qq:
                    // QQ gets a shorter text ending in an ellipsis in place of the full text.
                    shareParams.setText("随时随地快速找到律师，立即享受专业法律服务，律师与你建立密切关系...");
                    JShareInterface.share(QQ.Name,shareParams,callback);
                    break;
                case R.id.qzone:
                    JShareInterface.share(QZone.Name,shareParams,callback);
                    break;
                default:break;
            }
        }
    }

}
