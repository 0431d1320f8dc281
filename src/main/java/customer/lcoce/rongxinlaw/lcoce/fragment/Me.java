/*
 * Shows the signed-in user's profile page (avatar, name, membership badge, assigned counselor and
 * lawyer, balance, remaining service count and expiry) along with entry points to other screens.
 * Data flows from a PersonInfo cached in shared preferences into the views through
 * setDataFromCache, which runs on every onResume. Pull-to-refresh fetches customer/getUserInfo,
 * rescales the balance, writes the result back to the cache and redraws from it. App.LOGIN_STATE
 * decides whether the profile block or the login prompt is visible. Views bound in onCreateView
 * are released in onDestroyView, so late network replies check refLayout for null before touching
 * it.
 */
package customer.lcoce.rongxinlaw.lcoce.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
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
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.qqmodel.QZone;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import customer.lcoce.rongxinlaw.lcoce.App;
import customer.lcoce.rongxinlaw.lcoce.Interface.IDoSomething;
import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.activity.AllOredersActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.AppraiseActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.BaseActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.DealDetailActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.DealDetailCountActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.Feedback;
import customer.lcoce.rongxinlaw.lcoce.activity.Login;
import customer.lcoce.rongxinlaw.lcoce.activity.MyCollectsActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.MyConsultActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.MyCouponsActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.MyInvitionActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.MyShareActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.PayForActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.SetMyInfo;
import customer.lcoce.rongxinlaw.lcoce.activity.Setting;
import customer.lcoce.rongxinlaw.lcoce.activity.WaitSureActivity;
import customer.lcoce.rongxinlaw.lcoce.bean.PersonInfo;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.utils.SheardPreferenceUtil;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;
import customer.lcoce.rongxinlaw.lcoce.view.MScrollView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * show info of mine
 */

public class Me extends Fragment implements View.OnClickListener {
    private static final String TAG = "Me";
    @BindView(R.id.headIco)
    CircleImageView headIco;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.set)
    ImageView set;
    @BindView(R.id.privateCounselorIco)
    CircleImageView privateCounselorIco;
    @BindView(R.id.privateCounselorTxt)
    TextView privateCounselorTxt;
    @BindView(R.id.privateCounselorLayout)
    ConstraintLayout privateCounselorLayout;
    @BindView(R.id.privateCounselorCall)
    ImageView privateCounselorCall;
    @BindView(R.id.privateLawyerIco)
    CircleImageView privateLawyerIco;
    @BindView(R.id.privateLawyerTxt)
    TextView privateLawyerTxt;
    @BindView(R.id.privateLawyerLayout)
    ConstraintLayout privateLawyerLayout;
    @BindView(R.id.privateLawyerCall)
    ImageView privateLawyerCall;
    @BindView(R.id.scrollContent)
    MScrollView scrollContent;
    @BindView(R.id.titleLayout)
    ViewGroup titleLayout;
    @BindView(R.id.refLayout)
    SwipeRefreshLayout refLayout;
    @BindView(R.id.residualMoney)
    TextView residualMoney;
    @BindView(R.id.residualMoneyShowMoney)
    ImageView residualMoneyShowMoney;
    @BindView(R.id.residualMoneyLayout)
    ConstraintLayout residualMoneyLayout;
    @BindView(R.id.contractExamineCount)
    TextView contractExamineCount;
    @BindView(R.id.contractExamineCountLayout)
    ConstraintLayout contractExamineCountLayout;
    @BindView(R.id.myCollect)
    LinearLayout myCollect;
    /**
     * Set in onCreateView and released in onDestroyView; unbinding sets the bound view fields back
     * to null, which the null checks on refLayout in refreshData depend on.
     */
    Unbinder unbinder;
    @BindView(R.id.personDetail)
    LinearLayout personDetail;
    @BindView(R.id.my_coupons)
    LinearLayout my_coupons;
    @BindView(R.id.recommend)
    RelativeLayout recommend;
    @BindView(R.id.usableMoneyDetailLayout)
    LinearLayout usableMoneyDetailLayout;
    @BindView(R.id.showContractExamineCountDetail)
    LinearLayout showContractExamineCountDetail;
    @BindView(R.id.vipGrade)
    ImageView vipGrade;
    @BindView(R.id.expireTime)
    TextView expireTime;
    @BindView(R.id.myInvitationCode)
    LinearLayout myInvitationCode;

    /**
     * Snapshot last loaded by setDataFromCache; click handlers read phone numbers and the balance
     * from it, so they see whatever the cache held at the last redraw.
     */
    private PersonInfo personInfo;
    private IDoSomething doSomething;
    private View mContent;
    /**
     * haveLogin and needLogin are alternative roots: whenever onResume runs, one is set GONE and
     * the other VISIBLE according to the login state.
     */
    private View haveLogin;
    private View needLogin;
    /**
     * One instance serves every button of the share panel and dispatches on the clicked view's id.
     */
    private ShareIcoClickListener shareIcoListener = new ShareIcoClickListener();
    private LayoutInflater infa;
    private boolean visi = false;
    /**
     * Inflated with a null root in initView, so it has no parent from this class; its buttons are
     * wired to shareIcoListener.
     */
    private LinearLayout shareLayout;
    /**
     * Cast in onCreateView, so the host activity must be a BaseActivity or the cast throws
     * ClassCastException.
     */
    BaseActivity activity;

    /**
     * The order matters: views are bound first, because initView uses bound fields such as
     * titleLayout, refLayout and headIco.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (BaseActivity) getActivity();
        mContent = inflater.inflate(R.layout.me, container, false);
        unbinder = ButterKnife.bind(this, mContent);
        haveLogin = mContent.findViewById(R.id.content);
        needLogin = mContent.findViewById(R.id.needLogin);
        // The login button lives inside the needLogin block and is handled by onClick below, not
        // by the ButterKnife handler.
        mContent.findViewById(R.id.login).setOnClickListener(this);
        initData();
        initView(inflater);
        infa = inflater;
        return mContent;
    }

    private void initData() {
        personInfo= SheardPreferenceUtil.getCachePersonInfo(getContext());
    }

    /**
     * Configures the title bar, the refresh spinner, the scroll-driven title fade and the share
     * panel; no profile data is drawn here.
     */
    private void initView(LayoutInflater inflater) {
        // Padding the title bar by the status bar height keeps its content below the status bar.
        final int statusH = ((BaseActivity) getActivity()).getStatusBarHeight();
        titleLayout.setPadding(0, statusH, 0, 0);

        // Starts in the masked state with empty text; setDataFromCache fills in the real balance
        // during onResume.
        residualMoneyShowMoney.setImageResource(R.drawable.novisibility3x);
        residualMoney.setText("");
    // Posted so it runs after layout, when headIco has a real screen position and height. The
    // spinner ends 55 px above the icon's vertical centre. Example: icon top at 300 px and height
    // 140 px gives 300 + 70 - 55 = 315.
    refLayout.post(new Runnable() {
        @Override
        public void run() {
            int[]locs=new int[2];
            headIco.getLocationOnScreen(locs);
            refLayout.setProgressViewOffset(false, statusH, locs[1]+headIco.getHeight() / 2 - 55);
        }
    });
        refLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        // Fades the title background in over the first 50 dp of scroll. Example: at density 3, 50
        // dp is 150 px, so a 75 px scroll gives alpha 0.5 and alphaInt 127, and any scroll of 150
        // px or more is clamped to 255.
        scrollContent.setmOnScrollChangeListener(new MScrollView.MOnScrollChangeListener() {
            @Override
            public void onScrollChange(int l, int t, int oldl, int oldt) {
                Log.d(TAG, "scrollContent.getScrollY():" + scrollContent.getScrollY());

                int scrollDis = scrollContent.getScrollY();
                // A negative scroll value is treated by its magnitude, so it fades the title the
                // same way a positive one does.
                int dis = Math.abs(scrollDis);
                float titleH = Utils.dip2px(getContext(), 50);
                float alpha = dis * 1.f / titleH;

                int alphaInt = (int) (255 * alpha);
                if (alphaInt > 255) alphaInt = 255;
                else if (alphaInt < 0) alphaInt = 0;
                titleLayout.setBackgroundColor(Color.argb(alphaInt, 30, 130, 210));
            }
        });

        shareLayout=(LinearLayout)inflater.inflate(R.layout.layout_share_to_other_friend,null);
        shareLayout.findViewById(R.id.cancelShare).setOnClickListener(shareIcoListener);
        shareLayout.findViewById(R.id.wechat).setOnClickListener(shareIcoListener);
        shareLayout.findViewById(R.id.wechatMoment).setOnClickListener(shareIcoListener);
        shareLayout.findViewById(R.id.qq).setOnClickListener(shareIcoListener);
        shareLayout.findViewById(R.id.qzone).setOnClickListener(shareIcoListener);
        shareLayout.findViewById(R.id.sms).setOnClickListener(shareIcoListener);
        shareLayout.findViewById(R.id.mail).setOnClickListener(shareIcoListener);
    }

    /**
     * Redraws from the cache before choosing which block to show, so cached data is drawn even
     * when logged out.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: isLogin=" + Utils.getPreference(getContext(), "is_login"));
        setDataFromCache();
        if(App.LOGIN_STATE== App.LoginState.HAVE_LOGIN){
            haveLogin.setVisibility(View.VISIBLE);
            needLogin.setVisibility(View.GONE);
            needLogin.setVisibility(View.GONE);
            // Collapses the login-screen status bar spacer while the login block is hidden.
            mContent.findViewById(R.id.needLoginStatusBar).getLayoutParams().height=0;
        }else{
            haveLogin.setVisibility(View.GONE);
            needLogin.setVisibility(View.VISIBLE);

            // Sizes the spacer to the status bar height so the login prompt's title sits below the
            // status bar.
            needLogin.findViewById(R.id.needLoginStatusBar).getLayoutParams().height = activity.getStatusBarHeight();
            ((TextView)needLogin.findViewById(R.id.titleCenter)).setText("我的");
        }
    }

    /**
     * Fetches the user's info with no parameters. On success it rescales the balance, caches it
     * and redraws; on failure or error it only stops the spinner and leaves the cache as it was.
     */
    private void refreshData() {
        HashMap<String,String> map=new HashMap<>();
        MyNetWork.getData("customer/getUserInfo", map, new IOnNetworkBack() {
            @Override
            public void onSuccess(JSONArray jsonArray,Object arg1) {
                // Only the first element is read. An empty array, or a reply after the view is
                // gone, changes nothing.
                if(jsonArray.length()!=0 && refLayout != null) {
                    try {
                        PersonInfo personInfo=new Gson().fromJson(jsonArray.get(0).toString(), new TypeToken<PersonInfo>() {}.getType());
                        // The cache stores the already scaled balance, so this must happen once
                        // per fetch and before saving. Example: 12345 becomes 123.45, which
                        // setDataFromCache shows as "￥123.45".
                        personInfo.balance = personInfo.balance / 100.f;
                        SheardPreferenceUtil.saveCachePersonInfo(getActivity(),personInfo);
                        // Redraws from the cache rather than from the parsed object, so refresh
                        // and onResume read from one source.
                        setDataFromCache();
                        if (refLayout.isRefreshing()) refLayout.setRefreshing(false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(String errMsg) {
                if (refLayout != null && refLayout.isRefreshing()) refLayout.setRefreshing(false);
            }

            @Override
            public void onError(Exception exception) {
                if (refLayout != null && refLayout.isRefreshing()) refLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Reloads personInfo from the cache and pushes every field into the views. saleName and
     * lawyerName must be non-null, or isEmpty throws.
     */
    private void setDataFromCache() {
        personInfo=SheardPreferenceUtil.getCachePersonInfo(getActivity());

        // The placeholder shows while the avatar loads; dontAnimate stops Glide's crossfade into
        // the circular view.
        Glide.with(getActivity()).load(personInfo.avatar).dontAnimate().placeholder(R.drawable.def_head_ico).into(headIco);
        name.setText(personInfo.name);
        // Only vipType 1, 2 and 3 have badges; any other value leaves vipGrade showing whatever it
        // held before.
        switch (personInfo.vipType){
            case 1:
                Glide.with(getContext()).load(R.drawable.putong).dontAnimate().placeholder(R.drawable.default_image).into(vipGrade);
                break;
            case 2:
                Glide.with(getContext()).load(R.drawable.zunxiang3x).dontAnimate().placeholder(R.drawable.default_image).into(vipGrade);
                break;
            case 3:
                Glide.with(getContext()).load(R.drawable.guibing3x).dontAnimate().placeholder(R.drawable.default_image).into(vipGrade);
                break;
        }
        // An empty counselor name hides that row; otherwise the avatar and name are filled in.
        if (personInfo.saleName.isEmpty()) {
            privateCounselorLayout.setVisibility(View.GONE);
        } else {
            Glide.with(getActivity()).load(personInfo.saleAvatar).dontAnimate().placeholder(R.drawable.def_head_ico).into(privateCounselorIco);
            privateCounselorTxt.setText(personInfo.saleName);
        }

        if (personInfo.lawyerName.isEmpty()) {
            privateLawyerLayout.setVisibility(View.GONE);
        } else {
            Glide.with(getActivity()).load(personInfo.lawyerAvatar).dontAnimate().placeholder(R.drawable.def_head_ico).into(privateLawyerIco);
            privateLawyerTxt.setText(personInfo.lawyerName);
        }
        // Uses the same persisted visibility flag and format as the toggle in onViewClicked, so a
        // redraw keeps the user's choice of masked or shown.
        if(SheardPreferenceUtil.getLastMoneyvisibility(getContext())) {
            residualMoney.setText("￥" + String.format("%.2f", personInfo.balance));
            residualMoneyShowMoney.setImageResource(R.drawable.visibility3x);
        }else{
            residualMoney.setText("￥****");
            residualMoneyShowMoney.setImageResource(R.drawable.novisibility3x);
        }
        // A negative count means unlimited uses during the validity period. Example: -1 shows the
        // unlimited text, and 5 shows "5次".
        if(personInfo.serverCount<0){
            contractExamineCount.setText("有效期内，无限次数");
        }else{
            contractExamineCount.setText(personInfo.serverCount+"次");
        }

        // expireTime is in epoch seconds, since it is compared with currentTimeMillis / 1000; 0
        // means there is no expiry, and the label is then made INVISIBLE so it keeps its space.
        if(personInfo.expireTime!=0) {
            expireTime.setVisibility(View.VISIBLE);
            // Whole days left, truncated toward zero. Example: 10 days and 5 hours ahead gives 10,
            // so the label is red with the date and "还剩10天". 46 days ahead gives gold with the
            // date only. Less than one day in the past also gives 0, which shows the expired text.
            int disDays = (int) ((personInfo.expireTime - System.currentTimeMillis() / 1000) / (24 * 60 * 60));
            if (disDays > 45) {
                expireTime.setTextColor(Color.parseColor("#e6c351"));
                expireTime.setText(Utils.timestampToDate((long) personInfo.expireTime, false, "yyyy-MM-dd") + " 到期");
            } else {
                expireTime.setTextColor(Color.parseColor("#ff5252"));
                if (disDays <= 0) expireTime.setText("已过期");
                else
                    expireTime.setText(Utils.timestampToDate((long) personInfo.expireTime, false, "yyyy-MM-dd") + "到期 还剩" + disDays + "天");
            }
        }else{
            expireTime.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Lets the page switch to the login prompt as soon as it becomes visible after logout, without
     * waiting for onResume; switching back to the profile is left to onResume.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser&& App.LOGIN_STATE== App.LoginState.LOGOUT){
            haveLogin.setVisibility(View.GONE);
            needLogin.setVisibility(View.VISIBLE);
            ((TextView)mContent.findViewById(R.id.titleCenter)).setText("我的");
            mContent.findViewById(R.id.needLoginStatusBar).getLayoutParams().height=activity.getStatusBarHeight();
        }
    }

    /**
     * Handles only the login button; all other clicks go through onViewClicked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                Utils.toAct(getContext(), Login.class, null);
                break;
        }
    }

    public void setDoSomething(IDoSomething doSomething) {
        this.doSomething = doSomething;
    }

    /**
     * After unbinding, bound fields are null, so callbacks that arrive later must not touch views
     * without a check.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * One handler for every ButterKnife-bound click. Most cases just open another screen. The
     * bundle is used only by the two detail screens, which receive a "title" extra.
     */
    @OnClick({R.id.my_coupons/**我的优惠券**/, R.id.feedback/**意见反馈**/, R.id.set/**设置**/,
            R.id.privateCounselorCall, R.id.privateLawyerCall, R.id.recommend,
            R.id.residualMoneyShowMoney, R.id.myCollect, R.id.personDetail, R.id.usableMoneyDetailLayout,
            R.id.showContractExamineCountDetail, R.id.myInvitationCode, R.id.myOrders/**我的订单**/,
            R.id.waitPay/**待付款**/, R.id.waitSure/**待确认**/, R.id.waitAppraise/**待评价**/, R.id.myConsult/**我的咨询**/})
    public void onViewClicked(View view) {
        Bundle bundle=new Bundle();
        switch (view.getId()) {
            case R.id.my_coupons:
                Utils.toAct(getContext(), MyCouponsActivity.class, null);
                break;
            case R.id.feedback:
                Utils.toAct(getContext(), Feedback.class, null);
                break;
            case R.id.set:
                Utils.toAct(getContext(), Setting.class, null);
                break;
            // A call is placed only when a phone number is present; an empty number makes the tap
            // do nothing.
            case R.id.privateCounselorCall:
                if (!personInfo.salePhone.isEmpty()) Utils.call(personInfo.salePhone, getContext());
                break;
            case R.id.privateLawyerCall:
                if (!personInfo.lawyerPhone.isEmpty()) Utils.call(personInfo.lawyerPhone, getContext());
                break;
            case R.id.recommend:
                startActivity(new Intent(getActivity(), MyShareActivity.class));
                break;
            // Reads the persisted flag rather than the icon state, flips the display, and saves
            // the new flag so setDataFromCache and later sessions show the same state.
            case R.id.residualMoneyShowMoney:
                if(!SheardPreferenceUtil.getLastMoneyvisibility(getActivity())) {
                    residualMoneyShowMoney.setImageResource(R.drawable.visibility3x);
                    residualMoney.setText("￥" + String.format("%.2f", personInfo.balance));
                    SheardPreferenceUtil.setLastMoneyvisibility(getActivity(),true);
                }else{
                    residualMoneyShowMoney.setImageResource(R.drawable.novisibility3x);
                    residualMoney.setText("￥****");
                    SheardPreferenceUtil.setLastMoneyvisibility(getActivity(),false);
                }
                break;
            case R.id.myCollect:
                Utils.toAct(getContext(), MyCollectsActivity.class, null);
                break;
            case R.id.personDetail:
                Utils.toAct(getContext(), SetMyInfo.class, null);
                break;
            case R.id.usableMoneyDetailLayout:
                bundle.putString("title","余额明细");
                Intent intent=new Intent(getActivity(),DealDetailActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.showContractExamineCountDetail:
                bundle.putString("title","次数明细");
                intent=new Intent(getActivity(),DealDetailCountActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.myInvitationCode:
                Utils.toAct(getContext(),MyInvitionActivity.class,null);
                break;
            case R.id.myOrders:
                Utils.toAct(getContext(), AllOredersActivity.class, null);
                break;
            case R.id.waitPay:
                Utils.toAct(getContext(), PayForActivity.class, null);
                break;
            case R.id.waitSure:
                Utils.toAct(getContext(), WaitSureActivity.class, null);
                break;
            case R.id.waitAppraise:
                Utils.toAct(getContext(), AppraiseActivity.class, null);
                break;
            case R.id.myConsult:
                Utils.toAct(getContext(), MyConsultActivity.class, null);
                break;
        }
    }

    /**
     * Builds fresh share parameters on every click, so a per-platform change like the shorter QQ
     * text does not carry over to later shares.
     */
    private class ShareIcoClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            // The share uid is the numeric user id plus a fixed constant. App.USERID must parse as
            // an int or parseInt throws NumberFormatException. The sum is computed in int and then
            // widened to long, so it wraps once the id passes Integer.MAX_VALUE minus the
            // constant.
            long id=1482034680+Integer.parseInt(App.USERID);
            ShareParams shareParams=new ShareParams();
            shareParams.setShareType(3);
            shareParams.setTitle("哪里找律师帮我打赢官司啊？那就上律者。");
            shareParams.setText("随时随地快速找到律师，立即享受专业法律服务，律师与你建立密切关系，实时同步查看案件进度。");
            // Uri.encode escapes the user name so spaces and non-ASCII characters survive in the
            // query string.
            shareParams.setUrl("https://oa.example/share/index/index.html?shareName="+Uri.encode(App.USER_NAME)+"&shareUid="+id);
            shareParams.setImageUrl("https://oa.example/static/common/share/img/logo_02.png");
            // Each outcome shows a toast with the action code the share library reports, and
            // onError also shows its second code.
            PlatActionListener callback=new PlatActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    Toast.makeText(Me.this.getContext(),"分享..."+"成功"+i,Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(Platform platform, int i, int i1, Throwable throwable) {
                    Toast.makeText(Me.this.getContext(),"分享..."+"失败"+i+";i1="+i1,Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    Toast.makeText(Me.this.getContext(),"分享..."+"取消"+i,Toast.LENGTH_SHORT).show();
                }
            };
            switch (view.getId()){
                // Cancel has no action inside this listener.
                case R.id.cancelShare:
                    break;
                case R.id.wechat:
                    JShareInterface.share(Wechat.Name,shareParams,callback);
                    break;
                case R.id.wechatMoment:
                    JShareInterface.share(WechatMoments.Name,shareParams,callback);
                    break;
                case R.id.qq:
                    // QQ gets a shortened description in place of the full text set above.
                    shareParams.setText("随时随地快速找到律师，立即享受专业法律服务，律师与你建立密切关系...");
                    JShareInterface.share(QQ.Name,shareParams,callback);
                    break;
                case R.id.qzone:
                    JShareInterface.share(QZone.Name,shareParams,callback);
                    break;
                // SMS and mail use the fixed text through Utils and skip the share library and its
                // callback, so no result toast appears for them.
                case R.id.sms:
                    Utils.sendSms(Me.this.getContext(),"随时随地快速找到律师，立即享受专业法律服务，律师与你建立密切关系，实时同步查看案件进度。");
                    break;
                case R.id.mail:
                    Utils.sendMail(Me.this.getContext(),"哪里找律师帮我打赢官司啊？那就上律者。","随时随地快速找到律师，立即享受专业法律服务，律师与你建立密切关系，实时同步查看案件进度。");
                    break;
            }
        }
    }
}
