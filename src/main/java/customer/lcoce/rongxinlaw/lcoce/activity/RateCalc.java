/*
 * Runs a one-screen interest calculator: the user types an amount, a rate and a multiplier, picks
 * start and end dates in one shared popup date picker at the bottom of the screen, and taps
 * calculate to see the day count and the interest. initView must run right after setContentView,
 * since it finds every view, builds the popup and starts the picker at today's date. Picked dates
 * are written as year/month/day text into two labels. The calculate case in onClick reads those
 * labels back as strings and hands them to Utils for the day count, then passes the parsed numbers
 * and that count to Utils for the interest.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;

import java.util.Calendar;

public class RateCalc extends Activity implements View.OnClickListener {

    View back;
    Button calc, reset;
    LinearLayout ll_result, ll_rate, ll_ratio, ll_start_time, ll_end_time;
    LayoutInflater inflater;
    LinearLayout rootView;
    View datePopView;
    /**
     * One picker serves both date labels; its tag holds the TextView that date changes are written
     * into, so a change lands in a label only after that label's row has been tapped.
     */
    DatePicker datePicker;
    PopupWindow popupWindow;
    TextView title;
    /**
     * These labels are the only place the chosen dates are kept; the calculate case reads their
     * text and checks that it is not empty.
     */
    TextView startTime, endTime;

    EditText money, rate, ratio;
    TextView result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_calculator);
        initView();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.head_view_title_text);
        title.setText("利率计算器");
        back = findViewById(R.id.head_view_left_bt);
        back.setOnClickListener(this);
        calc = (Button) findViewById(R.id.calc);
        calc.setOnClickListener(this);
        reset = (Button) findViewById(R.id.reset);
        reset.setOnClickListener(this);
        ll_result = (LinearLayout) findViewById(R.id.ll_result);
        ll_rate = (LinearLayout) findViewById(R.id.ll_rate);
        ll_ratio = (LinearLayout) findViewById(R.id.ll_ratio);
        ll_start_time = (LinearLayout) findViewById(R.id.ll_start_time);
        ll_start_time.setOnClickListener(this);
        ll_end_time = (LinearLayout) findViewById(R.id.ll_end_time);
        ll_end_time.setOnClickListener(this);
        rootView = (LinearLayout) findViewById(R.id.rootView);
        inflater = getLayoutInflater();
        // Inflated with no parent because the popup window, not a layout on this screen, hosts the
        // picker.
        datePopView = inflater.inflate(
                R.layout.layout_pop_datepicker, null);
        popupWindow = new PopupWindow(datePopView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so that setOutsideTouchable can close the popup on a touch
        // outside it on older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        startTime = (TextView) findViewById(R.id.startTime);
        endTime = (TextView) findViewById(R.id.endTime);
        datePicker = (DatePicker) datePopView.findViewById(R.id.choseDate);
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, and init takes the month in that form, so nothing is added
        // here.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                // The tag is null until a date row has been tapped, so picker changes made before
                // that are ignored.
                if (view.getTag() != null) {
                    // monthOfYear is zero-based, hence the +1 before formatting.
                    display((TextView) view.getTag(), year, monthOfYear + 1, dayOfMonth);
                }
            }
        });
        money = (EditText) findViewById(R.id.money);
        rate = (EditText) findViewById(R.id.rate);
        ratio = (EditText) findViewById(R.id.ratio);
        result = (TextView) findViewById(R.id.result);
    }

    /**
     * Formats a date as year/MM/dd, padding only the month and day to two digits; mMonth must
     * already be 1-based. For example, month 3 and day 12 become "03" and "12", so the label shows
     * the year followed by "/03/12".
     */
    public void display(TextView tv, int mYear, int mMonth, int mDay) {
        String mYears, mMonths, mDays;
        mYears = mYear + "";
        if (mDay < 10) {
            mDays = "0" + mDay;
        } else {
            mDays = mDay + "";
        }
        if (mMonth < 10) {
            mMonths = "0" + mMonth;
        } else {
            mMonths = "" + mMonth;
        }

        tv.setText(new StringBuffer().append(mYears).append("/")
                .append(mMonths).append("/").append(mDays));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_view_left_bt:
                finish();
                break;
            case R.id.reset:
                // Reset only hides the result panel; the typed amount, rate, multiplier and dates
                // all stay in place.
                if (ll_result.getVisibility() == View.VISIBLE)
                    ll_result.setVisibility(View.GONE);
                break;
            case R.id.ll_start_time:
                // Tapping a row shows the popup at the bottom of the root layout, points the
                // picker's tag at that row's label and fills the label with today's date at once,
                // so the field is not empty even if the picker is never touched.
                popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                datePicker.setTag(startTime);
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);
                display(startTime, year, month + 1, day);
                break;
            case R.id.ll_end_time:
                popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                datePicker.setTag(endTime);
                Calendar endCalendar = Calendar.getInstance();
                int endYear = endCalendar.get(Calendar.YEAR);
                int endMonth = endCalendar.get(Calendar.MONTH);
                int endDay = endCalendar.get(Calendar.DAY_OF_MONTH);
                display(endTime, endYear, endMonth + 1, endDay);
                break;
            case R.id.calc:
                // The checks run in screen order and stop at the first empty field, showing one
                // toast for it and computing nothing.
                if (money.getText().toString().trim().isEmpty()) {
                    Toast.makeText(RateCalc.this, "请输入金额", Toast.LENGTH_SHORT).show();
                } else if (startTime.getText().toString().trim().isEmpty()) {
                    Toast.makeText(RateCalc.this, "请输入开始时间", Toast.LENGTH_SHORT).show();
                } else if (endTime.getText().toString().trim().isEmpty()) {
                    Toast.makeText(RateCalc.this, "请输入结束时间", Toast.LENGTH_SHORT).show();
                } else if (rate.getText().toString().trim().isEmpty()) {
                    Toast.makeText(RateCalc.this, "请输入利率", Toast.LENGTH_SHORT).show();
                } else if (ratio.getText().toString().trim().isEmpty()) {
                    Toast.makeText(RateCalc.this, "请输入倍率", Toast.LENGTH_SHORT).show();
                } else {
                    // The day count is taken from the label strings, in the slash form that
                    // display writes, before any number is parsed.
                    int days = (int) Utils.getTwodateDay(startTime.getText().toString().trim(), endTime.getText().toString().trim());
                    double rateMoney;
                    try {
                        rateMoney = Utils.calcRateMoney(Float.parseFloat(money.getText().toString().trim()), Float.parseFloat(rate.getText().toString().trim()), Float.parseFloat(ratio.getText().toString().trim()), days);
                    } catch (NumberFormatException e) {
                        Toast.makeText(RateCalc.this, "请输入有效数字", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    StringBuffer text = new StringBuffer();
                    // The result has two lines: the date range with the day count, then the
                    // interest with exactly two decimals, so 12.5 shows as 12.50.
                    text.append(startTime.getText().toString().trim()).append("到").append(endTime.getText().toString().trim()).append("共" + days + "天\n");
                    text.append("利息为: " + String.format("%.2f", rateMoney) + "元");
                    result.setText(text);
                    if (ll_result.getVisibility() == View.GONE)
                        ll_result.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }
}
