/*
 * Runs a second interest calculator in which the rate comes from a chosen standard instead of
 * being typed. Tapping the standard label starts CaseTypeActivity for a result, and
 * onActivityResult stores the returned rate string in calrate and its display name in the standard
 * label. Dates are chosen in one shared popup picker whose tag names the label to fill, and are
 * written as year-month-day. On calculate, the inputs are checked in order, Utils supplies the day
 * count and the interest, and the result panel shows the total interest, principal plus interest,
 * and a detail section that can be opened and closed.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;

import java.util.Calendar;

public class RateCalculatorActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout rl_img;
    private TextView arrears_time;
    private TextView days;
    private TextView rate;
    private TextView interest;
    private EditText edtext1;
    private TextView start_time;
    private TextView end_time;
    private TextView standard;
    private EditText edtext2;
    private Button cal,reset;
    private LinearLayout ll_result;
    private TextView total_interest;
    private TextView total_amount;
    private RelativeLayout rl_detail;
    private ImageView upanddown;
    /**
     * The detail section that a tap on rl_detail opens and closes; the upanddown icon shows which
     * state it is in.
     */
    private LinearLayout detail;
    /**
     * Rate string returned by the standard picker. It is set only in onActivityResult, parsed as a
     * number on calculate, and shown with a percent sign in the detail rows.
     */
    private String calrate;
    LayoutInflater inflater;
    LinearLayout rootView;
    View datePopView;
    DatePicker datePicker;
    PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_calculator2);
        initView();
    }

    private void initView() {
        rl_img=(RelativeLayout)findViewById(R.id.rl_img);
        edtext1=(EditText)findViewById(R.id.edtext1);
        start_time=(TextView)findViewById(R.id.start_time);
        end_time=(TextView)findViewById(R.id.end_time);
        standard=(TextView)findViewById(R.id.standard);
        edtext2=(EditText)findViewById(R.id.edtext2);
        cal=(Button)findViewById(R.id.cal);
        reset=(Button)findViewById(R.id.reset);
        ll_result=(LinearLayout)findViewById(R.id.ll_result);
        total_interest=(TextView)findViewById(R.id.total_interest);
        total_amount=(TextView)findViewById(R.id.total_amount);
        rl_detail = (RelativeLayout)findViewById(R.id.rl_detail);
        upanddown = (ImageView)findViewById(R.id.upanddown);
        detail = (LinearLayout)findViewById(R.id.detail);
        arrears_time = (TextView)findViewById(R.id.arrears_time);
        days = (TextView)findViewById(R.id.days);
        rate = (TextView)findViewById(R.id.rate);
        interest = (TextView)findViewById(R.id.interest);
        rootView = (LinearLayout) findViewById(R.id.rootView);
        inflater = getLayoutInflater();
        // Inflated with no parent because the popup window hosts this view.
        datePopView = inflater.inflate(
                R.layout.layout_pop_datepicker, null);
        popupWindow = new PopupWindow(datePopView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        datePicker = (DatePicker) datePopView.findViewById(R.id.choseDate);
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // The picker starts at today's date; Calendar.MONTH and the picker both count months from
        // zero.
        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                // The tag stays empty until a date label is tapped; after that, each picker change
                // rewrites the label tapped most recently.
                if (view.getTag() != null) {
                    display((TextView) view.getTag(), year, monthOfYear + 1, dayOfMonth);
                }
            }
        });
        // Listeners are attached only after every view and the popup exist, because the click
        // handlers use them.
        setClick();
    }

    private void setClick() {
        rl_img.setOnClickListener(this);
        start_time.setOnClickListener(this);
        end_time.setOnClickListener(this);
        standard.setOnClickListener(this);
        cal.setOnClickListener(this);
        reset.setOnClickListener(this);
        rl_detail.setOnClickListener(this);
    }
    /**
     * Pads month and day like the slash format but joins with dashes, so month 3 and day 12 give
     * "-03-12" after the year. getTwodateDays receives this form on calculate.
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

        tv.setText(new StringBuffer().append(mYears).append("-")
                .append(mMonths).append("-").append(mDays));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_img:
                finish();
                break;
            case R.id.start_time:
                // Shows the popup, points the picker's tag at the start label and fills that label
                // with today's date at once, so it is never empty after a tap.
                popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                datePicker.setTag(start_time);
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);
                display(start_time, year, month + 1, day);
                break;
            case R.id.end_time:
                popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                datePicker.setTag(end_time);
                Calendar endCalendar = Calendar.getInstance();
                int endYear = endCalendar.get(Calendar.YEAR);
                int endMonth = endCalendar.get(Calendar.MONTH);
                int endDay = endCalendar.get(Calendar.DAY_OF_MONTH);
                display(end_time, endYear, endMonth + 1, endDay);
                break;
            case R.id.standard:
                // The extra "cal" set to 1 goes with request code 1001; onActivityResult accepts
                // only request 1001 answered with result code 1002.
                Intent intent=new Intent(this,CaseTypeActivity.class);
                intent.putExtra("cal",1);
                startActivityForResult(intent,1001);
                break;
            case R.id.cal:
                // The checks stop at the first empty field. Checking the standard label stands in
                // for checking calrate, since onActivityResult sets both together.
                if (edtext1.getText().toString().trim().isEmpty()) {
                    Toast.makeText(RateCalculatorActivity.this, "请输入金额", Toast.LENGTH_SHORT).show();
                } else if (start_time.getText().toString().trim().isEmpty()) {
                    Toast.makeText(RateCalculatorActivity.this, "请选择开始时间", Toast.LENGTH_SHORT).show();
                } else if (end_time.getText().toString().trim().isEmpty()) {
                    Toast.makeText(RateCalculatorActivity.this, "请输入结束时间", Toast.LENGTH_SHORT).show();
                } else if (standard.getText().toString().trim().isEmpty()) {
                    Toast.makeText(RateCalculatorActivity.this, "请选择利率标准", Toast.LENGTH_SHORT).show();
                } else if (edtext2.getText().toString().trim().isEmpty()) {
                    Toast.makeText(RateCalculatorActivity.this, "请输入倍率", Toast.LENGTH_SHORT).show();
                } else {
                    // The day count is taken from the label strings in the dash form that display
                    // writes.
                    int d = (int) Utils.getTwodateDays(start_time.getText().toString().trim(), end_time.getText().toString().trim());
                    double rateMoney;
                    try {
                        // The principal, the rate string and the multiplier are all parsed inside
                        // the try; if any parse fails, one toast is shown and the switch is left,
                        // so the earlier results stay on screen.
                        rateMoney = Utils.calcRateMoney(Double.parseDouble(edtext1.getText().toString().trim()), Double.parseDouble(calrate), Double.parseDouble(edtext2.getText().toString().trim()), d);
                    } catch (NumberFormatException e) {
                        Toast.makeText(RateCalculatorActivity.this, "请输入有效数字", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // The principal is parsed again here and cannot fail, because the same text
                    // already parsed inside the try. The total is principal plus interest, so 1000
                    // and 12.5 show as 1012.50.
                    double total = Double.parseDouble(edtext1.getText().toString().trim())+rateMoney;
                    total_interest.setText(String.format("%.2f", rateMoney)+"元");
                    total_amount.setText(String.format("%.2f",total)+"元");
                    // The detail rows repeat the inputs: the two dates joined by 至, the day count,
                    // the rate string with a percent sign, and the interest.
                    arrears_time.setText(start_time.getText().toString()+" 至 "+end_time.getText().toString());
                    days.setText(d+"天");
                    rate.setText(calrate+"%");
                    interest.setText(String.format("%.2f", rateMoney)+"元");
                    ll_result.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.reset:
                // Reset clears every input and the standard label but not calrate. Because the
                // checks look at the label, a standard must be chosen again before the next
                // calculation. Reset also hides the results and closes the detail section.
                edtext1.setText("");
                start_time.setText("");
                end_time.setText("");
                standard.setText("");
                edtext2.setText("");
                ll_result.setVisibility(View.GONE);
                upanddown.setImageResource(R.drawable.down);
                detail.setVisibility(View.GONE);
                break;
            case R.id.rl_detail:
                // Each tap flips the detail section between shown and hidden and swaps the arrow
                // icon to match.
                if(detail.getVisibility()==View.GONE){
                    detail.setVisibility(View.VISIBLE);
                    upanddown.setImageResource(R.drawable.up3x);
                }else {
                    detail.setVisibility(View.GONE);
                    upanddown.setImageResource(R.drawable.down3x);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1001 answered with result 1002 changes the standard; any other result, such
        // as backing out, keeps the earlier choice.
        if(requestCode==1001&&resultCode==1002){
            standard.setText(data.getStringExtra("typename"));
            calrate = data.getStringExtra("type");
            Log.i("type",calrate+"---------------");
        }
    }
}
