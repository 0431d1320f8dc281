/*
 * Shows one legal case: it fetches the case record by the "caseId" extra, then fills in the
 * header, the unread-message badge, the last-update text, three tabbed pages and a row of lawyer
 * avatars. onCreate starts the request, and only its success callback runs initView, which then
 * calls initLawyersView, so no view is filled until the server answers. OnManClick shares the
 * lawyer JSONArray with the avatar row, and the index stored on each avatar view selects a lawyer
 * for the contact popup. MFragmentPagerAdapter serves pages and titles from the parallel fragments
 * and mTitleList lists.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.fragment.CaseDocuments;
import customer.lcoce.rongxinlaw.lcoce.fragment.CaseProgress;
import customer.lcoce.rongxinlaw.lcoce.fragment.DefaultTask;
import customer.lcoce.rongxinlaw.lcoce.utils.MLoadingDialog;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaseDetail extends BaseActivity {

    private final static String TAG = "CaseDetail";
    @BindView(R.id.head_view_left_img)
    ImageView headViewLeftImg;
    @BindView(R.id.head_view_title_text)
    TextView headViewTitleText;
    @BindView(R.id.unreadCount)
    TextView unreadCount;
    @BindView(R.id.upreadLayout)
    RelativeLayout upreadLayout;
    @BindView(R.id.lawyersLayout)
    LinearLayout lawyersLayout;
    @BindView(R.id.lastUpdate)
    TextView lastUpdate;
    @BindView(R.id.moreLawyers)
    ImageView moreLawyers;
    @BindView(R.id.titleTab)
    TabLayout titleTab;
    @BindView(R.id.vpContent)
    ViewPager vpContent;
    /**
     * The activity itself, kept as a BaseActivity so that inner listeners can pass it to Glide and
     * the dialog helper.
     */
    BaseActivity mContext;
    /**
     * The first case object from the server. It stays null until the request succeeds, which
     * onViewClicked checks before it uses it.
     */
    JSONObject caseListItemJO;
    @BindView(R.id.title)
    TextView title;
    /**
     * The tab index selected once the pages exist. It is read from the "launchPage" extra and
     * defaults to 0, the first page.
     */
    int launchPage = 0;
    /**
     * These two lists are parallel: entry i of mTitleList is the tab title of entry i of
     * fragments, and the adapter reads both by the same position.
     */
    List<String> mTitleList = new ArrayList<>();
    List<Fragment> fragments = new ArrayList<>();
    /**
     * The loading dialog opened before the request. Each of the three callbacks closes it.
     */
    private Dialog netDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_detail);
        ButterKnife.bind(this);
        mContext = this;
        try {
            // If the extra is missing, -1 is used and sent as the string "-1". The request is sent
            // either way.
            int caseId = getIntent().getIntExtra("caseId", -1);
            netDialog = MLoadingDialog.showAndCreateDialog(this);
            Map<String, String> param = new HashMap<>();
            param.put("caseId", caseId + "");
            MyNetWork.getData("Customer/getcasedata", param, new IOnNetworkBack() {
                @Override
                public void onSuccess(JSONArray array, Object msg) {
                    MLoadingDialog.closeDialog(netDialog);
                    Log.i("casedetail", array.toString());
                    try {
                        // Only the first element of the response array is used as the case. Any
                        // later elements are ignored.
                        caseListItemJO = array.getJSONObject(0);
                        // This is read here rather than in onCreate because initView, called next,
                        // is the place that selects the page.
                        launchPage = getIntent().getIntExtra("launchPage", 0);
                        initView();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(String msg) {
                    // Shows only the text after the first semicolon of the failure message. For
                    // example, "404;Case missing" shows "Case missing".
                    Toast.makeText(CaseDetail.this, msg.split(";", 2)[1], Toast.LENGTH_SHORT).show();
                    MLoadingDialog.closeDialog(netDialog);
                }

                @Override
                public void onError(Exception e) {
                    MLoadingDialog.closeDialog(netDialog);
                    Toast.makeText(CaseDetail.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the static header and the case fields, then builds the three pages and hands off to
     * initLawyersView. A missing JSON key throws JSONException to the caller, and the success
     * callback catches it.
     */
    private void initView() throws JSONException {
        headViewTitleText.setText("案件详情");
        headViewTitleText.setTextColor(Color.parseColor("#333333"));
        headViewLeftImg.setVisibility(View.VISIBLE);
        headViewLeftImg.setImageResource(R.drawable.back3x);
        title.setText(caseListItemJO.getString("title"));
        // A count of 0 hides the badge completely. Any other value is shown as its number.
        int count = caseListItemJO.getInt("unReadmsg");
        if (count == 0) {
            unreadCount.setVisibility(View.GONE);
        } else {
            unreadCount.setVisibility(View.VISIBLE);
            unreadCount.setText("" + count);
        }

        // An updateTime of 0 means no update, and a fixed text is shown. Otherwise the timestamp
        // is turned into relative text by Utils.timeDValueDesc.
        if (caseListItemJO.getLong("updateTime") == 0) {
            lastUpdate.setText("暂无更新");
        } else {
            lastUpdate.setText("更新于" + Utils.timeDValueDesc(caseListItemJO.getLong("updateTime"), false));
        }
        mTitleList.add("任务");
        mTitleList.add("动态");
        mTitleList.add("附件");
        // The order here must match the titles added above, because the adapter pairs the two
        // lists by index.
        fragments.add(new DefaultTask());
        fragments.add(new CaseProgress());
        fragments.add(new CaseDocuments());
        // Each fragment gets its own Bundle carrying the case id. The arguments are set before the
        // adapter attaches the fragments.
        for (Fragment fragment : fragments) {
            Bundle bundle = new Bundle();
            bundle.putInt("caseId", caseListItemJO.getInt("id"));
            fragment.setArguments(bundle);
        }
        MFragmentPagerAdapter mAdapter = new MFragmentPagerAdapter(getSupportFragmentManager());
        vpContent.setAdapter(mAdapter);
        // With three pages and a limit of 2, every page stays within the limit of whichever page
        // is current, so swiping does not tear pages down.
        vpContent.setOffscreenPageLimit(2);
        titleTab.setupWithViewPager(vpContent);
        // This runs after setupWithViewPager so the selected tab follows the page. A launchPage of
        // 2 opens the third page directly.
        vpContent.setCurrentItem(launchPage);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // Passes the tab layout, the screen width and the tab count. The count is taken from the
        // tab strip, the first child of the TabLayout, and is three here.
        Utils.SecondReflex(titleTab, width, ((LinearLayout) titleTab.getChildAt(0)).getChildCount());
        initLawyersView();
    }

    /**
     * Rebuilds the avatar row from the case's "lawyer" array. Each lawyer gets either a coloured
     * letter badge or a round image, and each view is tagged with its array index for OnManClick.
     */
    private void initLawyersView() throws JSONException {
        // Every avatar is a 25dp square with a 3dp gap on its left.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dip2px(this, 25), Utils.dip2px(this, 25));
        params.leftMargin = Utils.dip2px(this, 3);
        lawyersLayout.removeAllViews();
        JSONArray remoteData = caseListItemJO.getJSONArray("lawyer");
        // The listener gets the same array the loop reads, so tag i on a view always resolves to
        // lawyer i.
        onManClick.setMdata(remoteData);
        final int len = remoteData.length();
        for (int i = 0; i < len; i++) {
            final JSONObject lawyer = remoteData.getJSONObject(i);
            Log.v("real", lawyer.getString("avatar"));
            // An empty avatar, or the literal text "null" that JSON nulls turn into through
            // getString, falls back to a text badge.
            if (lawyer.getString("avatar") == null || lawyer.getString("avatar").equals("") || lawyer.getString("avatar").equals("null")) {
                TextView textView = new TextView(this);
                textView.setLayoutParams(params);
                // The badge shows the last character of the name. For a three-character name this
                // is substring(2, 3).
                textView.setText(lawyer.getString("realname").substring(
                        lawyer.getString("realname").length() - 1, lawyer.getString("realname").length()
                ));
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(0xffffffff);
                textView.setTag(R.id.key, i);
                textView.setOnClickListener(onManClick);
                // mutate() gives this view its own copy of the drawable, so the random colour set
                // below does not change the other badges that share the resource.
                textView.setBackground(getResources().getDrawable(R.drawable.lawyer_head_image).mutate());
                GradientDrawable gd = (GradientDrawable) textView.getBackground();
                gd.setColor(Utils.getRadomColor());
                lawyersLayout.addView(textView);
            } else {
                CircleImageView imageView = new CircleImageView(this);
                imageView.setLayoutParams(params);
                // The index tag is what OnManClick uses to find this lawyer in its shared array.
                imageView.setTag(R.id.key, i);
                imageView.setOnClickListener(onManClick);
                Glide.with(mContext).load(lawyer.getString("avatar"))
                        .dontAnimate().placeholder(R.drawable.head)
                        .into(imageView);
                lawyersLayout.addView(imageView);
            }
        }
    }

    /**
     * Handles the two click targets bound in the view binding: the back arrow finishes the
     * activity, and the unread area opens the message screen for this case.
     */
    @OnClick({R.id.head_view_left_img, R.id.upreadLayout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.head_view_left_img:
                finish();
                break;
            case R.id.upreadLayout:
                // Clicks that arrive before the case has loaded do nothing.
                if (caseListItemJO == null) {
                    break;
                }
                Bundle bundle = new Bundle();
                try {
                    // If "id" is missing, the bundle is still sent, just without caseId.
                    bundle.putInt("caseId", caseListItemJO.getInt("id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Utils.toAct(this, LeaveWordActivity.class, bundle);
                break;
        }
    }

    /**
     * One listener instance is shared by all avatar views. It tells them apart by their index tag.
     */
    private OnManClick onManClick = new OnManClick();

    /**
     * Builds a contact popup for the tapped lawyer from case_list_pop. The popup offers a dial
     * button and a chat button. Any JSON or cast error is caught and logged.
     */
    class OnManClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            try {
                // The tag holds the lawyer's position in mdata, set in initLawyersView.
                int posTag = (int) view.getTag(R.id.key);
                final LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(view.getContext()).inflate(R.layout.case_list_pop, null);
                final JSONObject jsonObject = mdata.getJSONObject(posTag);
                ((TextView) linearLayout.findViewById(R.id.head_label)).setText(jsonObject.getString("realname").substring(
                        jsonObject.getString("realname").length() - 1, jsonObject.getString("realname").length()
                ));
                // The image starts hidden and the initial letter is shown instead. The image is
                // revealed only if the avatar actually loads.
                linearLayout.findViewById(R.id.head_image).setVisibility(View.GONE);
                if (!(jsonObject.getString("avatar") == null || jsonObject.getString("avatar").equals("") || jsonObject.getString("avatar").equals("null"))) {
                    Glide.with(mContext)
                            .load(jsonObject.getString("avatar"))
                            .listener(new RequestListener<String, GlideDrawable>() {
                                // Returning false keeps Glide's default failure handling, so the
                                // letter label stays visible.
                                @Override
                                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                // When the image loads, the image and the letter label swap
                                // visibility. Returning false still lets Glide put the drawable
                                // into the ImageView.
                                @Override
                                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    linearLayout.findViewById(R.id.head_image).setVisibility(View.VISIBLE);
                                    linearLayout.findViewById(R.id.head_label).setVisibility(View.GONE);
                                    return false;
                                }
                            })
                            .dontAnimate().placeholder(R.drawable.head)
                            .into(((ImageView) linearLayout.findViewById(R.id.head_image)));

                }

                ((TextView) linearLayout.findViewById(R.id.name)).setText(jsonObject.getString("realname") + "律师");
                // The popup dialog is created once here and captured by both button listeners so
                // either one can dismiss it.
                final AlertDialog dialog = Utils.myCustomerDialog(linearLayout, mContext);
                linearLayout.findViewById(R.id.phone_normal).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // ACTION_DIAL opens the dialer with the account value filled in as the
                            // number. The user still has to place the call.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + jsonObject.getString("account")));
                            startActivity(intent);
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                linearLayout.findViewById(R.id.chat).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Log.v("phone is ", jsonObject.getString("account"));
                            // The chat screen receives the display name, the account value under
                            // the "jmessage" key, and the avatar URL.
                            Intent intent = new Intent(view.getContext(), ChatList.class);
                            intent.putExtra("name", jsonObject.getString("realname") + "律师");
                            intent.putExtra("jmessage", jsonObject.getString("account"));
                            intent.putExtra("avatar", jsonObject.getString("avatar"));
                            startActivity(intent);
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Must be called before any avatar is clicked. initLawyersView calls it before it creates
         * the avatar views.
         */
        public void setMdata(JSONArray mdata) {
            this.mdata = mdata;
        }

        private JSONArray mdata;
    }


    /**
     * Serves fragments and tab titles straight from the activity's lists. Its count is the size of
     * fragments, three after initView.
     */
    private class MFragmentPagerAdapter extends FragmentPagerAdapter {

        public MFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleList.get(position);
        }

        /**
         * Logs the position before the default detach.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Log.i(TAG, "destroyItem: 销毁pos=" + position);
            super.destroyItem(container, position, object);

        }

        /**
         * Logs the position before the default attach or create. The log tag text here reads
         * "destroyItem" too.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.i(TAG, "destroyItem: 初始化pos=" + position);
            return super.instantiateItem(container, position);
        }
    }
}
