/*
 * Shows a city picker offering the caller's current location plus the two fixed cities in
 * locaAddrs, and returns the tapped choice to the caller. onCreate builds two rounded backgrounds
 * and reads the "location" extra in initData, applies them in initView, then fills the rows in
 * initLocationView, whose branch depends on whether checkAddr finds a known city. Tapping a row
 * puts its text into the launching Intent under "result" and finishes with RESULT_OK. The back
 * arrow finishes without setting a result, so the caller receives the default canceled result.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;

public class CityLocationActivity extends BaseActivity {

    @BindView(R.id.titleLeft)
    ImageView titleLeft;
    @BindView(R.id.titleCenter)
    TextView titleCenter;
    @BindView(R.id.titleLayout)
    ConstraintLayout titleLayout;
    @BindView(R.id.titleDivider)
    View titleDivider;
    @BindView(R.id.location)
    TextView location;
    @BindView(R.id.locationLayout)
    LinearLayout locationLayout;
    @BindView(R.id.locationOther)
    TextView locationOther;
    @BindView(R.id.locationOtherLayout)
    LinearLayout locationOtherLayout;
    @BindView(R.id.locationOther2)
    TextView locationOther2;
    @BindView(R.id.locationOtherLayout2)
    LinearLayout locationOtherLayout2;
    /**
     * curLocBg is a plain rounded white fill, and otherLocBg adds a thin grey stroke; one
     * otherLocBg instance is shared by both other-city rows.
     */
    private GradientDrawable curLocBg, otherLocBg;

    private String curLocationAddr;
    /**
     * Order matters: checkAddr returns the first entry contained in the address, and the no-match
     * branch lists the cities in this order.
     */
    private String locaAddrs[] = new String[]{"成都", "重庆"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_location);
        ButterKnife.bind(this);
        // initData must run first, because initView applies its drawables and initLocationView
        // reads curLocationAddr.
        initData();
        initView();
        initLocationView();
    }

    private void initData() {
        curLocBg = new GradientDrawable();
        curLocBg.setColor(Color.parseColor("#ffffff"));
        curLocBg.setCornerRadius(Utils.dip2px(this, 10));

        otherLocBg = new GradientDrawable();
        otherLocBg.setColor(Color.parseColor("#ffffff"));
        otherLocBg.setCornerRadius(Utils.dip2px(this, 10));
        // The stroke width is half of 1dp in whole pixels, using integer division: if dip2px gives
        // 3, the stroke is 1 pixel; if it gives 1, the stroke is 0.
        otherLocBg.setStroke(Utils.dip2px(this, 1) / 2, Color.parseColor("#666666"));

        curLocationAddr = getIntent().getStringExtra("location");
    }

    private void initView() {
        titleCenter.setText("城市");
        // The second other-city row stays hidden unless the current address matches neither city.
        locationOtherLayout2.setVisibility(View.GONE);

        locationLayout.setBackground(curLocBg);
        locationOtherLayout.setBackground(otherLocBg);
        locationOtherLayout2.setBackground(otherLocBg);
    }

    private void initLocationView() {
        // The raw address is shown first and is replaced by the matched city name when checkAddr
        // finds one.
        location.setText(curLocationAddr);
        String temp = checkAddr(curLocationAddr);
        // On a match, the current row shows that city and the other row shows the remaining one;
        // for example, an address containing locaAddrs[1] gives location = locaAddrs[1] and
        // locationOther = locaAddrs[0].
        if (temp != null) {
            location.setText(temp);
            if (temp.equals(locaAddrs[0])) {
                locationOther.setText(locaAddrs[1]);
            } else {
                locationOther.setText(locaAddrs[0]);
            }
        } else {
            // With no match, the current row keeps the full address and both fixed cities are
            // offered in the two other rows.
            locationOtherLayout2.setVisibility(View.VISIBLE);
            locationOther.setText(locaAddrs[0]);
            locationOther2.setText(locaAddrs[1]);
        }

    }

    /**
     * Returns the first locaAddrs entry that occurs as a substring of the address, or null when
     * none does.
     */
    private String checkAddr(String curLocationAddr) {
        for (String s : locaAddrs) {
            if (curLocationAddr.contains(s)) {
                return s;
            }
        }
        return null;
    }

    @OnClick({R.id.titleLeft, R.id.locationLayout, R.id.locationOtherLayout, R.id.locationOtherLayout2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.titleLeft:
                finish();
                break;
            case R.id.locationLayout:
                // The result is the displayed text, so it is the matched city name rather than the
                // full address whenever checkAddr matched; the launching Intent is reused as the
                // result Intent.
                getIntent().putExtra("result", location.getText());
                setResult(Activity.RESULT_OK, getIntent());
                finish();
                break;
            case R.id.locationOtherLayout:
                getIntent().putExtra("result", locationOther.getText());
                setResult(Activity.RESULT_OK, getIntent());
                finish();
                break;
            case R.id.locationOtherLayout2:
                getIntent().putExtra("result", locationOther2.getText());
                setResult(Activity.RESULT_OK, getIntent());
                finish();
                break;
        }
    }
}
