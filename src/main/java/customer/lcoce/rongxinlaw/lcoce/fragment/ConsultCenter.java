/*
 * Lets a user ask for a consultation either in text (pager page 0) or by phone (page 1). The two
 * pages live in a NoScrollViewPager, and tab taps or swipes move an animated indicator between
 * them. initData requests two products for each kind from product/getConsultList, fills the option
 * cards and puts each product's price and id in the card's tag. Taps copy a tag into the shared
 * fields price/productId or price2/productId2. The submit button either opens
 * OrderEnutryConsultActivity with a Bundle or, when the user is not logged in, shows a popup for
 * SMS-code login. After login succeeds, the popup rebuilds that same Bundle using ty to know which
 * page started it.
 */
package customer.lcoce.rongxinlaw.lcoce.fragment;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import customer.lcoce.rongxinlaw.lcoce.App;
import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.activity.BaseActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.OrderEnutryConsultActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.UserServiceActivity;
import customer.lcoce.rongxinlaw.lcoce.utils.MLoadingDialog;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.utils.MyPagerAdapter;
import customer.lcoce.rongxinlaw.lcoce.utils.NoScrollViewPager;
import customer.lcoce.rongxinlaw.lcoce.utils.RegularExpressionUtils;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;
import customer.lcoce.rongxinlaw.lcoce.view.EditTextWithDeleteButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 咨询中心
 * A simple {@link Fragment} subclass.
 */
public class ConsultCenter extends Fragment {

    private static final String TAG = "ConsultCenter";
    @BindView(R.id.statusBar)
    TextView statusBar;
    @BindView(R.id.consultByNet)
    TextView consultByNet;
    @BindView(R.id.consultByPhone)
    TextView consultByPhone;
    @BindView(R.id.consultByNetLL)
    LinearLayout consultByNetLL;
    @BindView(R.id.indicator)
    View indicator;
    @BindView(R.id.vpContent)
    NoScrollViewPager vpContent;
    @BindView(R.id.titleBar)
    LinearLayout titleBar;
    Unbinder unbinder;
    /**
     * Set by casting getActivity(), so the host activity must be a BaseActivity; initView uses it
     * for getStatusBarHeight.
     */
    private BaseActivity mContext;
    private View content;
    private ScrollView consultNetView;
    private LinearLayout consultPhoneView;
    /**
     * Rounded blue shape for the submit buttons. bg2 is the light shape for the option cards.
     * initBg builds both, and it must run before the page objects are constructed, because their
     * constructors pass these to setBackground.
     */
    private GradientDrawable bg;
    private GradientDrawable bg2;

    /**
     * Root views of the two pages, in pager order: index 0 is the text page and index 1 is the
     * phone page. initView clears the list before adding, so a recreated view does not add
     * duplicate pages.
     */
    ArrayList<View> views = new ArrayList<>();
    private ConsultNetPage consultNetPage;
    private ConsultPhonePage consultPhonePage;

    /**
     * The selected question category, taken from a question row's tag (0 to 5). It starts at 1,
     * the tag of marriageQLL, and is sent as quesType for text consultations.
     */
    private int quesType = 1;
    private Dialog netDialog;
    private PopupWindow popCheck;
    private View checkView;
    /**
     * productId is the text-consultation product and productId2 the phone product. initData first
     * sets each from element 0 of its response, and a card tap replaces it with that card's tagged
     * id.
     */
    private int productId, productId2;
    /**
     * Price of the chosen text product in hundredths of the displayed unit, for example 1990 is
     * sent as 19.9. initData does not set it, so it stays 0 until a text card is tapped.
     */
    private int price;
    /**
     * arr1 holds the coupon ids of the second text product and arr2 those of the second phone
     * product. arr3 is sent when the chosen price is 0 and gets no entries in this class.
     */
    ArrayList<Integer> arr1 = new ArrayList<>();//有优惠券的
    ArrayList<Integer> arr2 = new ArrayList<>();
    ArrayList<Integer> arr3 = new ArrayList<>();//无优惠券的
    /**
     * The msg returned by index/getcode, stored as text. startCheck compares the typed code
     * against it.
     */
    String codeData;

    /**
     * Seconds shown on the resend label. The handler shows and then decrements it on each -9
     * message and resets it to 60 on -8.
     */
    int count=60;
    /**
     * The thread driving the current countdown. It is interrupted when the code request errors and
     * in onDestroy.
     */
    private Thread countThread;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Offsets the title bar by the status bar height, builds both pages and sets up the pager and
     * its tab indicator.
     */
    private void initView(View rootView, LayoutInflater inflater) {
        titleBar.setPadding(0, mContext.getStatusBarHeight(), 0, 0);
        content = rootView.findViewById(R.id.content);
        // getLeft and getWidth return 0 before layout, so the indicator is placed and sized in a
        // Runnable posted to vpContent, which runs after the view has been laid out.
        vpContent.post(new Runnable() {
            @Override
            public void run() {
                indicator.setTranslationX(consultByNet.getLeft());
                // The cast requires the indicator's layout params to be LinearLayout.LayoutParams.
                // If they are null, a RuntimeException is thrown from the posted Runnable.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) indicator.getLayoutParams();
                if (lp != null) {
                    lp.width = consultByNet.getWidth();
                    indicator.setLayoutParams(lp);
                    GradientDrawable bg = new GradientDrawable();
                    bg.setShape(GradientDrawable.RECTANGLE);
                    bg.setColor(Color.parseColor("#4b7bbd"));
                    bg.setCornerRadius(Utils.dip2px(mContext, 1));
                    indicator.setBackground(bg);
                } else {
                    throw new RuntimeException();
                }
            }
        });
        // Both page layouts are inflated without a parent. ConsultNetPage and ConsultPhonePage
        // bind to them before the adapter takes ownership of the views.
        consultNetView = (ScrollView) inflater.inflate(R.layout.consult_by_net_layout, null);
        consultPhoneView = (LinearLayout) inflater.inflate(R.layout.consult_by_phone_layout, null);
        consultNetPage = new ConsultNetPage(consultNetView);
        consultPhonePage = new ConsultPhonePage(consultPhoneView);
        views.clear();
        views.add(consultNetView);
        views.add(consultPhoneView);
        vpContent.setScrollable(true);
        vpContent.setAdapter(new MyPagerAdapter(views));
        // onPageSelected handles both tab taps, which go through setCurrentItem, and swipes, so
        // the indicator and tab colours follow whichever one changed the page.
        vpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        ObjectAnimator animator = ObjectAnimator.ofFloat(indicator, "translationX", consultByNet.getLeft());
                        animator.setDuration(300);
                        animator.start();
                        consultByNet.setTextColor(Color.parseColor("#2e60ab"));
                        consultByPhone.setTextColor(Color.parseColor("#333333"));
                        break;
                    case 1:
                        // The target X is consultByPhone's left plus the width of consultByNetLL.
                        // For example, a left of 40 and a width of 360 move the indicator to 400
                        // over 300 ms.
                        ObjectAnimator animator2 = ObjectAnimator.ofFloat(indicator, "translationX", consultByPhone.getLeft() + consultByNetLL.getWidth());
                        animator2.setDuration(300);
                        animator2.start();
                        consultByNet.setTextColor(Color.parseColor("#333333"));
                        consultByPhone.setTextColor(Color.parseColor("#2e60ab"));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Both shapes use a 5dp corner radius, converted to pixels with Utils.dip2px for the current
     * screen density.
     */
    void initBg() {
        bg = new GradientDrawable();
        bg.setShape(GradientDrawable.RECTANGLE);
        bg.setColor(Color.parseColor("#4b7bbd"));
        bg.setCornerRadius(Utils.dip2px(mContext, 5));
        bg2 = new GradientDrawable();
        bg2.setShape(GradientDrawable.RECTANGLE);
        bg2.setColor(Color.parseColor("#eff2f4"));
        bg2.setCornerRadius(Utils.dip2px(mContext, 5));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        mContext = (BaseActivity) getActivity();
        // The order below matters. bind fills the fields initView uses, initBg must come before
        // the page constructors in initView, and initData's callbacks write into the page views
        // that initView creates.
        View rootView = inflater.inflate(R.layout.fragment_consult_center, null);
        unbinder = ButterKnife.bind(this, rootView);
        initBg();
        initView(rootView, inflater);
        initData();
        return rootView;
    }

    /**
     * Sends two requests, type 1 for text and type 2 for phone. Each response array must hold at
     * least two objects: element 0 fills the first ("Free") card, and element 1 fills the second
     * ("Fee") card plus its coupon list. A JSONException is only printed, so any fields after the
     * failing read keep their layout defaults.
     */
    private void initData() {
        //刚开始就查询到两个咨询类型的信息
        Map<String, String> map = new HashMap<>();
        map.put("type", "1");
        MyNetWork.getData("product/getConsultList", map, new IOnNetworkBack() {
            @Override
            public void onSuccess(JSONArray array, Object msg) {
                try {
                    consultNetPage.consultFreeNetTxt.setText(array.getJSONObject(0).getString("title"));
                    consultNetPage.consultFreeNetDesc.setText(array.getJSONObject(0).getString("description"));
                    int money = array.getJSONObject(0).getInt("price");
                    productId = array.getJSONObject(0).getInt("id");
                    // A price of 0 hides the price text. Otherwise it is shown divided by 100, for
                    // example 1500 becomes "15.0元/次".
                    if (money == 0) {
                        consultNetPage.consultFreeNetMoney.setVisibility(View.GONE);
                    } else {
                        consultNetPage.consultFreeNetMoney.setVisibility(View.VISIBLE);
                        consultNetPage.consultFreeNetMoney.setText((double) money / 100 + "元/次");
                    }
                    // The Object[]{price, id} tag is what onViewClick reads back when this card is
                    // tapped. The boxed Integers are unboxed there by an (int) cast.
                    consultNetPage.consultFreeNet.setTag(new Object[]{money, productId});

                    consultNetPage.consultFeeNetTxt.setText(array.getJSONObject(1).getString("title"));
                    consultNetPage.consultFeeNetDesc.setText(array.getJSONObject(1).getString("description"));
                    int money1 = array.getJSONObject(1).getInt("price");
                    int productId1 = array.getJSONObject(1).getInt("id");
                    // The coupon ids of the second product replace arr1's contents, because the
                    // list is cleared before the loop fills it.
                    JSONArray json=array.getJSONObject(1).getJSONArray("coupon");
                    arr1.clear();
                    for (int i = 0; i <json.length() ; i++) {
                        arr1.add(json.getInt(i));
                    }
                    if (money1 == 0) {
                        consultNetPage.consultFeeNetMoney.setVisibility(View.GONE);
                    } else {
                        consultNetPage.consultFeeNetMoney.setVisibility(View.VISIBLE);
                        consultNetPage.consultFeeNetMoney.setText((double) money1 / 100 + "元/次");
                    }
                    consultNetPage.consultFeeNet.setTag(new Object[]{money1, productId1});


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures and errors are ignored. The cards then keep no tag, and a tap on them
            // throws inside onViewClick's try block, where the exception is only printed.
            @Override
            public void onFail(String msg) {

            }

            @Override
            public void onError(Exception e) {

            }
        });
        Map<String, String> map1 = new HashMap<>();
        map1.put("type", "2");
        MyNetWork.getData("product/getConsultList", map1, new IOnNetworkBack() {
            @Override
            public void onSuccess(JSONArray array, Object msg) {
                try {
                    consultPhonePage.consultFreePhoneTxt.setText(array.getJSONObject(0).getString("title"));
                    consultPhonePage.consultFreePhoneDesc.setText(array.getJSONObject(0).getString("description"));
                    int money = array.getJSONObject(0).getInt("price");
                    // Unlike the text branch, which sets productId, this writes the shared
                    // productId2, so the phone submit has an id even before a card is tapped.
                    productId2 = array.getJSONObject(0).getInt("id");
                    if (money == 0) {
                        consultPhonePage.consultFreePhoneMoney.setVisibility(View.GONE);
                    } else {
                        consultPhonePage.consultFreePhoneMoney.setVisibility(View.VISIBLE);
                        consultPhonePage.consultFreePhoneMoney.setText((double) money / 100 + "元/次");
                    }
                    consultPhonePage.consultByPhoneFree.setTag(new Object[]{money, productId2});

                    consultPhonePage.consultFeePhoneTxt.setText(array.getJSONObject(1).getString("title"));
                    consultPhonePage.consultFeePhoneDesc.setText(array.getJSONObject(1).getString("description"));
                    int money1 = array.getJSONObject(1).getInt("price");
                    int productId1 = array.getJSONObject(1).getInt("id");

                    // The phone product's coupon ids go into arr2, which is cleared first.
                    JSONArray json=array.getJSONObject(1).getJSONArray("coupon");
                    arr2.clear();
                    for (int i = 0; i <json.length() ; i++) {
                        arr2.add(json.getInt(i));
                    }


                    if (money1 == 0) {
                        consultPhonePage.consultFeePhoneMoney.setVisibility(View.GONE);
                    } else {
                        consultPhonePage.consultFeePhoneMoney.setVisibility(View.VISIBLE);
                        consultPhonePage.consultFeePhoneMoney.setText((double)money1 / 100 + "元/次");
                    }
                    consultPhonePage.consultByPhoneFee.setTag(new Object[]{money1, productId1});

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String msg) {

            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This releases only the fragment's own bindings made in onCreateView.
        unbinder.unbind();
    }

    /**
     * Tab taps switch the pager page. The page change listener then moves the indicator and
     * recolours the tabs.
     */
    @OnClick({R.id.consultByNet, R.id.consultByPhone})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.consultByNet:
                vpContent.setCurrentItem(0);
                break;
            case R.id.consultByPhone:
                vpContent.setCurrentItem(1);
                break;
        }
    }

    /**
     * An inner class, so it reads and writes the fragment's fields (price, productId, quesType,
     * ty, questionDetails) and uses bg/bg2 and the coupon lists directly.
     */
    class ConsultNetPage {
        @BindView(R.id.marriageQ)
        ImageView marriageQ;
        @BindView(R.id.marriageQIV)
        ImageView marriageQIV;
        @BindView(R.id.marriageQLL)
        LinearLayout marriageQLL;

        @BindView(R.id.labourQ)
        ImageView labourQ;
        @BindView(R.id.labourQIV)
        ImageView labourQIV;
        @BindView(R.id.labourQLL)
        LinearLayout labourQLL;

        @BindView(R.id.contractQ)
        ImageView contractQ;
        @BindView(R.id.contractQIV)
        ImageView contractQIV;
        @BindView(R.id.contractQLL)
        LinearLayout contractQLL;

        @BindView(R.id.crimeQ)
        ImageView crimeQ;
        @BindView(R.id.crimeQIV)
        ImageView crimeQIV;
        @BindView(R.id.crimeQLL)
        LinearLayout crimeQLL;

        @BindView(R.id.debtQ)
        ImageView debtQ;
        @BindView(R.id.debtQIV)
        ImageView debtQIV;
        @BindView(R.id.debtQLL)
        LinearLayout debtQLL;

        @BindView(R.id.otherQ)
        ImageView otherQ;
        @BindView(R.id.otherQIV)
        ImageView otherQIV;
        @BindView(R.id.otherQLL)
        LinearLayout otherQLL;
        @BindView(R.id.questionDetail)
        EditText questionDetail;
        @BindView(R.id.consultFreeNetCheck)
        ImageView consultFreeNetCheck;
        @BindView(R.id.consultFreeNet)
        RelativeLayout consultFreeNet;
        @BindView(R.id.consultFeeNetCheck)
        ImageView consultFeeNetCheck;
        @BindView(R.id.consultFeeNet)
        RelativeLayout consultFeeNet;

        @BindView(R.id.consultNetNow)
        Button consultNetNow;
        @BindView(R.id.questionLL)
        LinearLayout questionLL;
        @BindView(R.id.consultLL)
        LinearLayout consultLL;
        @BindView(R.id.consultFreeNetTxt)
        TextView consultFreeNetTxt;
        @BindView(R.id.consultFreeNetMoney)
        TextView consultFreeNetMoney;
        @BindView(R.id.consultFreeNetDesc)
        TextView consultFreeNetDesc;
        @BindView(R.id.consultFeeNetTxt)
        TextView consultFeeNetTxt;
        @BindView(R.id.consultFeeNetMoney)
        TextView consultFeeNetMoney;
        @BindView(R.id.consultFeeNetDesc)
        TextView consultFeeNetDesc;

        /**
         * The tags 0 to 5 become quesType when a question row is tapped: otherQLL is 0,
         * marriageQLL 1, labourQLL 2, contractQLL 3, crimeQLL 4 and debtQLL 5.
         */
        ConsultNetPage(View view) {
            ButterKnife.bind(this, view);
            consultNetNow.setBackground(bg);
            consultFeeNet.setBackground(bg2);
            consultFreeNet.setBackground(bg2);
            otherQLL.setTag(0);
            marriageQLL.setTag(1);
            labourQLL.setTag(2);
            contractQLL.setTag(3);
            crimeQLL.setTag(4);
            debtQLL.setTag(5);

        }

        @OnClick({R.id.consultFeeNet, R.id.consultFreeNet, R.id.consultNetNow, R.id.marriageQLL, R.id.labourQLL, R.id.otherQLL, R.id.contractQLL, R.id.crimeQLL, R.id.debtQLL})
        void onViewClick(View view) {
            switch (view.getId()) {
                case R.id.consultFeeNet:
                    // Both card cases copy price and id from the tag set by initData and then move
                    // the check mark. A missing tag or bad cast is caught and printed, which
                    // leaves the previous selection in place.
                    try {
                        Object[] tag1 = (Object[]) view.getTag();
                        price=(int) tag1[0];
                        productId=(int) tag1[1];
                        chooseConsultType((RelativeLayout) view);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case R.id.consultFreeNet:
                    try {
                        Object[] tags = (Object[]) view.getTag();
                        price = (int) tags[0];
                        productId = (int) tags[1];
                        chooseConsultType((RelativeLayout) view);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case R.id.marriageQLL:
                case R.id.labourQLL:
                case R.id.otherQLL:
                case R.id.contractQLL:
                case R.id.crimeQLL:
                case R.id.debtQLL:
                    // For example, tapping crimeQLL sets quesType to 4 and shows only that row's
                    // mark.
                    quesType = (int) view.getTag();
                    chooseOneQuesType((LinearLayout) view);
                    break;
                case R.id.consultNetNow:
                    // ty and questionDetails are recorded before validation and login, so that
                    // startCheck can rebuild the text-consultation Bundle after a popup login.
                    ty = 1;
                    questionDetails = questionDetail.getText().toString();
                    if (questionDetail.getText().toString().isEmpty()) {
                        Toast.makeText(getActivity(), "请先输入您要咨询的问题", Toast.LENGTH_SHORT).show();
                    } else {
                        if (App.LOGIN_STATE == App.LoginState.HAVE_LOGIN) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("quesType", quesType);
                            bundle.putString("quesContent", questionDetails);
                            bundle.putInt("consultType", 1);
                            bundle.putInt("productId", productId);
                            // price is converted for the order screen, for example 1990 becomes
                            // 19.9f. The coupon list is arr3 when the price is 0 and arr1
                            // otherwise.
                            bundle.putFloat("price", (float) (price / 100.0));
                            if (price == 0) {
                                bundle.putIntegerArrayList("coup", arr3);
                            } else {
                                bundle.putIntegerArrayList("coup", arr1);
                            }
                            Utils.toAct(mContext, OrderEnutryConsultActivity.class, bundle);
                        } else {
                            // When the user is not logged in, the login popup is shown, and
                            // startCheck continues to the order screen after a successful login.
                            addPopView();
                        }
                    }
                    break;
            }
        }

        /**
         * Expects every child of consultLL to be a RelativeLayout whose child at index 2 is the
         * check mark. All marks are hidden with INVISIBLE, which keeps their space, and then the
         * chosen card's mark is shown.
         */
        private void chooseConsultType(RelativeLayout view) {
            int len = consultLL.getChildCount();
            for (int i = 0; i < len; i++) {
                ((RelativeLayout) consultLL.getChildAt(i)).getChildAt(2).setVisibility(View.INVISIBLE);
            }
            view.getChildAt(2).setVisibility(View.VISIBLE);
        }

        /**
         * Expects every child of questionLL to be a LinearLayout whose first child is a
         * RelativeLayout with the mark at index 1. Marks are hidden with GONE before the tapped
         * row's mark is made visible.
         */
        private void chooseOneQuesType(LinearLayout view) {
            int len = questionLL.getChildCount();
            for (int i = 0; i < len; i++) {
                LinearLayout child = (LinearLayout) questionLL.getChildAt(i);
                ((RelativeLayout) child.getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
            }
            ((RelativeLayout) view.getChildAt(0)).getChildAt(1).setVisibility(View.VISIBLE);
        }
    }
    /**
     * Price of the chosen phone product in hundredths. It stays 0 until a phone card is tapped,
     * and it selects between arr3 and arr2 on submit.
     */
    private int price2;
    class ConsultPhonePage {
        @BindView(R.id.name)
        EditTextWithDeleteButton name;
        @BindView(R.id.phone)
        EditTextWithDeleteButton phone;
        @BindView(R.id.consultByPhoneFreeCheck)
        ImageView consultByPhoneFreeCheck;
        @BindView(R.id.consultByPhoneFree)
        RelativeLayout consultByPhoneFree;
        @BindView(R.id.consultByPhoneFeeCheck)
        ImageView consultByPhoneFeeCheck;
        @BindView(R.id.consultByPhoneFee)
        RelativeLayout consultByPhoneFee;
        @BindView(R.id.consultPhoneNow)
        Button consultPhoneNow;
        @BindView(R.id.consultLL)
        LinearLayout consultLL;
        @BindView(R.id.consultFreePhoneTxt)
        TextView consultFreePhoneTxt;
        @BindView(R.id.consultFreePhoneMoney)
        TextView consultFreePhoneMoney;
        @BindView(R.id.consultFreePhoneDesc)
        TextView consultFreePhoneDesc;
        @BindView(R.id.consultFeePhoneTxt)
        TextView consultFeePhoneTxt;
        @BindView(R.id.consultFeePhoneMoney)
        TextView consultFeePhoneMoney;
        @BindView(R.id.consultFeePhoneDesc)
        TextView consultFeePhoneDesc;

        ConsultPhonePage(View view) {
            ButterKnife.bind(this, view);
            consultPhoneNow.setBackground(bg);
            consultByPhoneFree.setBackground(bg2);
            consultByPhoneFee.setBackground(bg2);
            // The name and phone fields are prefilled from App only when the page is built; a
            // login that happens later does not refill them here.
            if (App.LOGIN_STATE == App.LoginState.HAVE_LOGIN) {
                name.setText(App.USER_NAME);
                phone.setText(App.JMESSAGE_NAME);
            }
        }

        @OnClick({R.id.consultPhoneNow, R.id.consultByPhoneFee, R.id.consultByPhoneFree})
        void onViewClick(View view) {
            switch (view.getId()) {
                case R.id.consultPhoneNow:
                    // Marks the phone page as the one that started the submit, for the post-login
                    // continuation in startCheck.
                    ty = 2;
                    // Checks run in order: name not blank, phone not blank, then
                    // RegularExpressionUtils.isPhone. Only the first failing check shows a Toast.
                    if (name.getText().toString().trim().isEmpty()) {
                        Toast.makeText(getActivity(), "请先填写姓名", Toast.LENGTH_SHORT).show();
                    } else if (phone.getText().toString().trim().isEmpty()) {
                        Toast.makeText(getActivity(), "请先填写手机号", Toast.LENGTH_SHORT).show();
                    } else if (!RegularExpressionUtils.isPhone(phone.getText().toString().trim())) {
                        Toast.makeText(getActivity(), "请先填写正确的手机号", Toast.LENGTH_SHORT).show();
                    } else {
                        if (App.LOGIN_STATE == App.LoginState.HAVE_LOGIN) {
                            Bundle bundle = new Bundle();
                            // A phone consultation has no category or question text, so quesType
                            // is 0 and quesContent is empty.
                            bundle.putInt("quesType", 0);
                            bundle.putString("quesContent", "");
                            bundle.putInt("consultType", 2);
                            bundle.putInt("productId", productId2);
                            bundle.putFloat("price", (float) (price2 / 100.0));
                            bundle.putString("name", name.getText().toString().trim());
                            bundle.putString("phone", phone.getText().toString().trim());
                            if (price2 == 0) {
                                bundle.putIntegerArrayList("coup", arr3);
                            } else {
                                bundle.putIntegerArrayList("coup", arr2);
                            }
                            Utils.toAct(mContext, OrderEnutryConsultActivity.class, bundle);
                        } else {
                            // The phone number is remembered so that checkClick can prefill the
                            // login popup's phone field.
                            text_phone=phone.getText().toString().trim();
                            addPopView();
                        }
                    }
                    break;
                case R.id.consultByPhoneFree:
                    try{
                        // Same steps as the consultByPhoneFee case: read price2 and productId2
                        // from the tag, hide every mark at child index 2 of consultLL's cards and
                        // show the tapped one. Exceptions are only printed.
                        Object[] tags=(Object[]) view.getTag();
                        price2=(int)tags[0];
                        productId2=(int)tags[1];
                        int len = consultLL.getChildCount();
                        for (int i = 0; i < len; i++) {
                            ((RelativeLayout) consultLL.getChildAt(i)).getChildAt(2).setVisibility(View.INVISIBLE);
                        }
                        ((RelativeLayout) view).getChildAt(2).setVisibility(View.VISIBLE);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case R.id.consultByPhoneFee:
                    try{
                        Object[] tag=(Object[]) view.getTag();
                        price2=(int)tag[0];
                        productId2=(int)tag[1];
                        int len = consultLL.getChildCount();
                        for (int i = 0; i < len; i++) {
                            ((RelativeLayout) consultLL.getChildAt(i)).getChildAt(2).setVisibility(View.INVISIBLE);
                        }
                        ((RelativeLayout) view).getChildAt(2).setVisibility(View.VISIBLE);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }

        }

    }

    /**
     * questionDetails is the text question captured on submit and reused after login. ty is 1 for
     * text and 2 for phone, and selects which Bundle startCheck builds.
     */
    String questionDetails;
    int ty=1;//1为文字 2为电话
    /**
     * Inflates a new popup view on each call, wires its controls and shows it centred over the
     * activity's root view.
     */
    private void addPopView() {
        checkView = getActivity().getLayoutInflater().inflate(R.layout.pop_layout_commit_check, null);
        checkClick(checkView);
        popCheck = Utils.getMPopupWindow(getActivity(), checkView, 300, R.style.anim_alpha_from_center, true, null);
        popCheck.showAtLocation(Utils.getRootView(getActivity()), Gravity.CENTER, 0, 0);
    }
    /**
     * Prefill for the popup's phone field. Only the phone page sets it, so a text-page login opens
     * with whatever was stored last, initially empty.
     */
    private String text_phone="";
    /**
     * The resend label of the most recently built popup. The handler writes to this field, so
     * countdown updates go to the latest popup.
     */
    TextView text_code;
    /**
     * Wires the login popup. Cancel dismisses it, the agreement text opens UserServiceActivity,
     * text_code requests a code and sure_code attempts the login.
     */
    private void checkClick(View checkView) {
        RelativeLayout rl_canle = (RelativeLayout) checkView.findViewById(R.id.rl_canle);
        final EditText phones = (EditText) checkView.findViewById(R.id.phone);
        final EditText code = (EditText) checkView.findViewById(R.id.code);
        checkView.findViewById(R.id.title).setVisibility(View.VISIBLE);
        TextView text_service= (TextView) checkView.findViewById(R.id.text_service);
        text_service.setVisibility(View.VISIBLE);
        // The HTML font tag colours only the agreement name, but the whole TextView is clickable.
        String s="登录即表示您同意《<font color=\"#000\">律者用户注册协议</font>》";
        text_service.setText(Html.fromHtml(s));
        phones.setText(text_phone);
        //获取验证码按钮
        text_code = (TextView) checkView.findViewById(R.id.text_code);
        TextView sure_code = (TextView) checkView.findViewById(R.id.sure_code);
        sure_code.setText("登录");
        rl_canle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popCheck.dismiss();
            }
        });

        text_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), UserServiceActivity.class));
            }
        });

        text_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCode(text_code,phones);
            }
        });

        sure_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCheck(code,phones);
            }
        });
    }

    /**
     * Validates the phone number, then starts the countdown and the code request together, so the
     * button is disabled before the server replies.
     */
    private void getCode(final TextView text, EditText phones) {
        if(phones.getText().toString().trim().isEmpty()){
            Toast.makeText(getActivity(),"请先输入手机号",Toast.LENGTH_SHORT).show();

        }else if(!RegularExpressionUtils.isPhone(phones.getText().toString().trim())){
            Toast.makeText(getActivity(),"请先输入正确的手机号",Toast.LENGTH_SHORT).show();
        }else{
            // Shows the current count at once, which is 60 unless an earlier countdown has not yet
            // reset it.
            text.setText("重新发送(" + count + ")");
            countThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Sends -9 sixty times, one second apart, then -8. The first -9 shows 60 and
                    // leaves count at 59, the sixtieth shows 1, and -8 restores the label and
                    // resets count to 60.
                    for (int i = 60; i >  0; i--) {
                        handler.sendEmptyMessage(-9);
                        if (i <=  0) {
                            break;
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // An interrupt during sleep ends the loop early, but -8 is still sent,
                            // so the button is re-enabled.
                            break;
                        }
                    }
                    handler.sendEmptyMessage(-8);
                }
            });
            countThread.start();

            Map<String, String> param = new HashMap<>();
            param.put("mobile", phones.getText().toString().trim());
            // The "login" type asks for a login code for this mobile number.
            param.put("type", "login");
            MyNetWork.getData("index/getcode", param, new IOnNetworkBack() {
                @Override
                public void onSuccess(JSONArray array, Object msg) {
                    // The returned msg is kept as a string for startCheck's comparison.
                    codeData=""+msg;
                }

                @Override
                public void onFail(String msg) {
                    // Shows only the text after the first ';' in the failure message.
                    Toast.makeText(getActivity(), msg.split(";", 2)[1], Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(Exception e) {
                    // Interrupting the countdown lets it send -8 at once, so the user can request
                    // a new code.
                    if (countThread != null) {
                        countThread.interrupt();
                    }
                    Toast.makeText(getActivity(), "获取验证码失败，请检查网络", Toast.LENGTH_SHORT).show();
                }

            });
        }
    }
    /**
     * Created with the no-argument constructor while the fragment is constructed, so it handles -9
     * (tick) and -8 (reset) messages on that thread's Looper.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -9:
                    // count is read and then decremented, so the label shows the value before the
                    // decrement.
                    text_code.setText("重新发送("+count--+")");
                    text_code.setEnabled(false);
                    break;
                case -8:
                    text_code.setText("获取验证码");
                    text_code.setClickable(true);
                    text_code.setEnabled(true);
                    count=60;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Validates phone, then code presence, then that the code equals codeData. If no code was ever
     * received, codeData is null and equals returns false.
     */
    private void startCheck(EditText codetxt, EditText phones) {
        String codes=codetxt.getText().toString().trim();
        String p = phones.getText().toString().trim();
        if (p.isEmpty()) {
            Toast.makeText(getActivity(), "请先输入手机号", Toast.LENGTH_SHORT).show();
        } else if (!RegularExpressionUtils.isPhone(p)) {
            Toast.makeText(getActivity(), "请先输入正确的手机号", Toast.LENGTH_SHORT).show();
        } else if (codes.isEmpty()) {
            Toast.makeText(getActivity(), "请先输入验证码", Toast.LENGTH_SHORT).show();
        } else if (!codes.equals(codeData)) {
            Toast.makeText(getActivity(), "验证码不正确", Toast.LENGTH_SHORT).show();
        } else {
            // The popup is closed and the code field cleared before the login request, with a
            // loading dialog shown until a callback closes it.
            popCheck.dismiss();
            codetxt.setText("");
            netDialog = MLoadingDialog.showAndCreateDialog(getActivity());
            Map<String, String> param = new HashMap<>();
            param.put("username", phones.getText().toString().trim());
            param.put("captcha", codes);
            param.put("uuid", App.UUID);
            MyNetWork.getData("Index/mobile_login", param, new IOnNetworkBack() {
                @Override
                public void onSuccess(JSONArray array, Object msg) {

                    // The dialog is closed first so that it disappears even if parsing below
                    // fails.
                    MLoadingDialog.closeDialog(netDialog);
                    try {
                        JSONObject jsonObject = array.getJSONObject(0);
                        // The first object holds the session. Writing it into App's static fields
                        // marks the whole app as logged in.
                        App.TOKEN = jsonObject.getString("token");
                        App.USERID = jsonObject.getString("id");
                        App.LOGIN_STATE = App.LoginState.HAVE_LOGIN;
                        App.USER_NAME = jsonObject.getString("name");
                        App.JMESSAGE_NAME = jsonObject.getString("phone");
                        //登录成功，保存数据
                        Utils.savePreference(getActivity(), "is_login", "true");//是否登录的标识
                        Utils.savePreference(getActivity(), "token", App.TOKEN);
                        Utils.savePreference(getActivity(), "user_id", App.USERID);
                        Utils.savePreference(getActivity(), "user_name", App.USER_NAME);
                        Utils.savePreference(getActivity(), "jmessage_name", App.JMESSAGE_NAME);
                        Log.i("login",App.USERID+"---"+App.UUID);
                        Utils.savePreference(getActivity(),  "name",jsonObject.getString("name"));
                        Utils.savePreference(getActivity(),  "phone",jsonObject.getString("phone"));
                        Utils.savePreference(getActivity(),  "addr",jsonObject.getString("addr"));
                        Utils.savePreference(getActivity(),  "email",jsonObject.getString("email"));
                        Utils.savePreference(getActivity(),  "weichat",jsonObject.getString("weichat"));
                        Utils.savePreference(getActivity(),  "qq",jsonObject.getString("qq"));
                        Utils.savePreference(getActivity(),  "gender",jsonObject.getString("gender"));
                        Utils.savePreference(getActivity(),  "avatar",jsonObject.getString("avatar"));
                        Utils.savePreference(getActivity(),  "password","");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The phone number is read back from preferences, so if the JSON parse above
                    // failed this is whatever value was saved before.
                    final String phone = Utils.getPreference(getActivity(), "phone");


                    //注册JIM
                    JMessageClient.register(phone, phone, new BasicCallback() {
                        @Override
                        public void gotResult(int i, String s) {
                            Log.i("JMessageClient注册", "gotResult: " + s);
                            //登录JIM
                            JMessageClient.login(phone, phone, new BasicCallback() {
                                @Override
                                public void gotResult(int i, String s) {
                                    if (i != 0) {
                                        Log.i("JMessageClient登录", "gotResult: " + s);
                                    }
                                }

                            });
                        }
                    });


                    String registrationId = JPushInterface.getRegistrationID(getActivity());
                    Log.i(TAG, "REGISTRATION ID: " + registrationId);
                    // The push registration id is sent to Customer/setRegistrationId only when it
                    // is non-empty. Its result is logged or ignored.
                    if (registrationId != null && !registrationId.isEmpty()) {
                        //唯一标识极光身份，用于推送
                        Map<String, String> map = new HashMap<>();
                        map.put("registrationId", registrationId);
                        map.put("id", App.USERID);
                        map.put("uuid", App.UUID);
                        map.put("token", App.TOKEN);
                        MyNetWork.getData("Customer/setRegistrationId", map, new IOnNetworkBack() {
                            @Override
                            public void onSuccess(JSONArray array, Object msg) {
                                Log.i(TAG, "onSuccess: MConfig.SET_REGISTRATION_ID");
                            }

                            @Override
                            public void onFail(String msg) {

                            }

                            @Override
                            public void onError(Exception e) {

                            }
                        });
                    }

                   // Rebuilds the same Bundle as the logged-in branch of the page that set ty. A
                   // change to either page's submit Bundle needs the same change here.
                   if(ty==1){
                       Bundle bundle = new Bundle();
                       bundle.putInt("quesType", quesType);
                       bundle.putString("quesContent", questionDetails);
                       bundle.putInt("consultType", 1);
                       bundle.putInt("productId", productId);
                       bundle.putFloat("price", (float) (price / 100.0));
                       if (price == 0) {
                           bundle.putIntegerArrayList("coup", arr3);
                       } else {
                           bundle.putIntegerArrayList("coup", arr1);
                       }
                       Utils.toAct(mContext, OrderEnutryConsultActivity.class, bundle);
                   }else if(ty==2){
                       Bundle bundle = new Bundle();
                       bundle.putInt("quesType", 0);
                       bundle.putString("quesContent", "");
                       bundle.putInt("consultType", 2);
                       bundle.putInt("productId", productId2);
                       bundle.putFloat("price", (float) (price2 / 100.0));
                       // The name and phone come from the phone page's fields as they are now, not
                       // as they were when submit was tapped.
                       bundle.putString("name", consultPhonePage.name.getText().toString().trim());
                       bundle.putString("phone", consultPhonePage.phone.getText().toString().trim());
                       if (price2 == 0) {
                           bundle.putIntegerArrayList("coup", arr3);
                       } else {
                           bundle.putIntegerArrayList("coup", arr2);
                       }
                       Utils.toAct(mContext, OrderEnutryConsultActivity.class, bundle);
                   }
                }


                @Override
                public void onFail(String msg) {
                    MLoadingDialog.closeDialog(netDialog);
                    // Shows only the text after the first ';' in the server's failure message.
                    Toast.makeText(getActivity(), msg.split(";", 2)[1], Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(Exception e) {
                    MLoadingDialog.closeDialog(netDialog);
                    Log.i(TAG, "onError: ");
                    Toast.makeText(getActivity(), "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Stops any running countdown and drops queued -9/-8 messages, so nothing updates
        // text_code after the fragment is destroyed.
        if (countThread != null) {
            countThread.interrupt();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
