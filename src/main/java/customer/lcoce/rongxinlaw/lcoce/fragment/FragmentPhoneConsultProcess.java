/*
 * Shows a phone consultation process screen: a title bar, a header image, a service name and a
 * vertical RecyclerView filled by PhoneConsultProcessAdapter. onCreateView binds views with
 * ButterKnife and then runs its setup steps in order. initData stores the arguments that initView
 * later reads for "name", and every step needs the bound views. Unlike the other fragments here it
 * extends the platform android.app.Fragment.
 */
package customer.lcoce.rongxinlaw.lcoce.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.activity.BaseActivity;
import customer.lcoce.rongxinlaw.lcoce.adapter.PhoneConsultProcessAdapter;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;

/**
 * 电话咨询流程
 *
 */

public class FragmentPhoneConsultProcess extends Fragment {
    /**
     * Kept so onDestroyView can release the ButterKnife bindings made in onCreateView.
     */
    Unbinder unbinder;
    private ViewGroup rootView;

    private Bundle bundle;

    @BindView(R.id.titleLeft)
    ImageView titleLeft;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.titleRight)
    TextView titleRight;
    @BindView(R.id.titleLayout)
    LinearLayout titleLayout;
    @BindView(R.id.headBackground)
    ImageView headBackground;
    @BindView(R.id.serviceName)
    TextView serviceName;

    @BindView(R.id.processRecyView)
    RecyclerView processRecyView;
    @BindView(R.id.submit)
    TextView submit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing the container with false gives the root layout params from the parent without
        // attaching it, which the fragment manager does later.
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_service_process, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        initData();
        initStatusHeight();
        initView();
        initAdapter();
        return rootView;
    }

    private void initData() {
        bundle = getArguments();
    }

    private void initStatusHeight() {
        // The host activity must be a BaseActivity or this cast throws.
        int statusH = ((BaseActivity) getActivity()).getStatusBarHeight();
        // The new top padding is the title view's top padding plus the status bar height, pushing
        // the bar below the status bar.
        titleLayout.setPadding(titleLayout.getPaddingLeft(), title.getPaddingTop() + statusH, titleLayout.getPaddingRight(),
                titleLayout.getPaddingBottom());

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) headBackground.getLayoutParams();
        // The header height is Utils.dip2px(…, 150) plus the status bar height, so the image also
        // extends under the status bar. The params object is changed in place.
        lp.height = Utils.dip2px(getActivity(), 150) + statusH;
    }

    private void initAdapter() {
        processRecyView.setLayoutManager(new LinearLayoutManager(getActivity()));
        processRecyView.setAdapter(new PhoneConsultProcessAdapter());
    }

    private void initView() {
        // Requires the arguments to carry "name"; initData must have run first to set bundle.
        serviceName.setText(bundle.getString("name"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding here drops the view references once the view is gone, while the fragment
        // itself may live on.
        unbinder.unbind();
    }

    @OnClick({R.id.submit, R.id.titleLeft})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }
}
