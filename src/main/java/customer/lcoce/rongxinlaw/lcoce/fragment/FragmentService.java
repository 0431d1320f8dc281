/*
 * Hosts the service tab. It shows either a two-page, non-swipeable pager for a logged-in user or a
 * login prompt, chosen from `App.LOGIN_STATE`. ButterKnife binds the annotated views in
 * `onCreateView` and unbinds them in `onDestroyView`. The pages and their adapter are created
 * lazily, the first time the fragment becomes visible, and reattached whenever the view is
 * rebuilt. Login visibility is refreshed both on becoming visible and on resume. Clicks switch the
 * active page and its tab styling, or open the login screen.
 */
package customer.lcoce.rongxinlaw.lcoce.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import customer.lcoce.rongxinlaw.lcoce.App;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.activity.BaseActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.Login;
import customer.lcoce.rongxinlaw.lcoce.utils.NoScrollViewPager;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务界面，主体
 */
public class FragmentService extends Fragment {
    private final static String TAG = "FragmentService";
    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.doing)
    TextView doing;
    @BindView(R.id.done)
    TextView done;
    @BindView(R.id.vp)
    NoScrollViewPager vp;
    /**
     * Holds the ButterKnife binding made in `onCreateView`; it is released in `onDestroyView`,
     * where the bound views stop being valid.
     */
    Unbinder unbinder;
    private MyAdapter adapter;
    /**
     * Filled once and shared by reference with the adapter, so the adapter's page count always
     * equals this list's size.
     */
    private List<Fragment> pageList = new ArrayList<>();
    private View view, login;
    private ViewGroup haveLogin, needLogin;
    @BindView(R.id.needLoginStatusBar)
    View needLoginStatusBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_service, null);
        unbinder = ButterKnife.bind(this, view);
        initView();
        // The adapter exists only after the first time the fragment was visible. When the view is
        // rebuilt, the new pager gets that same adapter instead of new pages.
        if (adapter != null) {
            vp.setAdapter(adapter);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void initView() {
        haveLogin = (ViewGroup) view.findViewById(R.id.haveLogin);
        needLogin = (ViewGroup) view.findViewById(R.id.needLogin);
        login = view.findViewById(R.id.login);
        // The cast requires the host activity to be a `BaseActivity`. The status bar height pads
        // the top bar and sizes the spacer in the login prompt.
        int statusBarHeight = ((BaseActivity) getActivity()).getStatusBarHeight();
        rlTop.setPadding(0, statusBarHeight, 0, 0);
        needLoginStatusBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));
    }

    /**
     * Becomes true once the pages are created, so later visibility changes never add the pages a
     * second time.
     */
    private boolean visi = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before `onCreateView`, so the layout toggle runs only once both
        // containers exist and the fragment is becoming visible.
        if (haveLogin != null && needLogin != null && isVisibleToUser) {
            // Any state other than `LOGOUT` shows the logged-in content here, whereas `onResume`
            // shows it only for `HAVE_LOGIN`.
            if (App.LOGIN_STATE == App.LoginState.LOGOUT) {
                haveLogin.setVisibility(View.GONE);
                needLogin.setVisibility(View.VISIBLE);
                needLogin.findViewById(R.id.titleLayout).setVisibility(View.VISIBLE);
                ((TextView) needLogin.findViewById(R.id.titleCenter)).setText("服务");
                needLogin.findViewById(R.id.titleLayout).setVisibility(View.VISIBLE);
                needLogin.findViewById(R.id.needLoginStatusBar).setVisibility(View.VISIBLE);
            } else {
                haveLogin.setVisibility(View.VISIBLE);
                needLogin.setVisibility(View.GONE);
                needLogin.findViewById(R.id.titleLayout).setVisibility(View.GONE);
                needLogin.findViewById(R.id.needLoginStatusBar).setVisibility(View.GONE);
            }
        }
        if (!visi && isVisibleToUser) {
            pageList.add(new FragmentTest());
            pageList.add(new FragmentTests());
            vp.setCurrentItem(0);
            adapter = new MyAdapter(getChildFragmentManager(), pageList);
            vp.setAdapter(adapter);
            visi = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: isLogin=" + Utils.getPreference(getContext(), "is_login"));
        // Runs on resume so that a login finished in the screen opened by the login button is
        // reflected when the user comes back.
        if (haveLogin != null && needLogin != null) {
            if (App.LOGIN_STATE == App.LoginState.HAVE_LOGIN) {
                haveLogin.setVisibility(View.VISIBLE);
                needLogin.setVisibility(View.GONE);
                needLogin.findViewById(R.id.titleLayout).setVisibility(View.GONE);
                needLogin.findViewById(R.id.needLoginStatusBar).setVisibility(View.GONE);
            } else {
                haveLogin.setVisibility(View.GONE);
                needLogin.setVisibility(View.VISIBLE);
                needLogin.findViewById(R.id.titleLayout).setVisibility(View.VISIBLE);
                ((TextView) needLogin.findViewById(R.id.titleCenter)).setText("服务");
                needLogin.findViewById(R.id.titleLayout).setVisibility(View.VISIBLE);
                needLogin.findViewById(R.id.needLoginStatusBar).setVisibility(View.VISIBLE);
            }
        }
    }

    @OnClick({R.id.doing, R.id.done, R.id.login})
    public void onViewClicked(View view) {
        // The doing and done buttons mirror each other: the selected one gets white text and its
        // filled drawable, the other gets blue text, and the pager moves to page 0 or 1.
        switch (view.getId()) {
            case R.id.doing:
                doing.setTextColor(Color.parseColor("#ffffff"));
                done.setTextColor(Color.parseColor("#1e82d2"));
                doing.setBackground(getResources().getDrawable(R.drawable.text_doing1));
                done.setBackground(getResources().getDrawable(R.drawable.text_done2));
                vp.setCurrentItem(0);
                break;
            case R.id.done:
                doing.setTextColor(Color.parseColor("#1e82d2"));
                done.setTextColor(Color.parseColor("#ffffff"));
                doing.setBackground(getResources().getDrawable(R.drawable.text_doing2));
                done.setBackground(getResources().getDrawable(R.drawable.text_done1));
                vp.setCurrentItem(1);
                break;
            case R.id.login:
                Utils.toAct(getContext(), Login.class, null);
                break;
            default:
                break;
        }
    }

    /**
     * Serves fragments straight from the shared list, with position used as the list index.
     */
    class MyAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> data;

        public MyAdapter(FragmentManager fm, List<Fragment> data) {
            super(fm);
            this.data = data;
        }

        @Override
        public Fragment getItem(int position) {
            return data.get(position);
        }

        @Override
        public int getCount() {
            return data.size();
        }
    }
}
