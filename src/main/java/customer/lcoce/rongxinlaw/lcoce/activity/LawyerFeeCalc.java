/*
 * A litigation-fee calculator. The user picks a case type from a dialog list, may mark the case as
 * involving a disputed amount and enter it, and Calc then fills three result fields. optType holds
 * the chosen list index, and calcMoney dispatches it to one of nine methods, cacu1 to cacu9.
 * Several of these reuse cacu1, which applies banded rates to the amount, or cacu2, which shows
 * fixed ranges, and then overwrite the first result. The "是"/"否" text in isInvolveMoney decides
 * whether an amount is required and used. Picking a type clears the amount, hides old results and
 * sets whether the amount toggle is clickable.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;

import java.util.ArrayList;

public class LawyerFeeCalc extends Activity implements View.OnClickListener {
    View back;
    Context ctx;
    TextView title;
    TextView tv_caseType;
    Button reset, calc;
    private Button cancel;
    EditText money;
    TextView isInvolveMoney;
    LinearLayout caseType, involveMoneyCheck, ll_involveMoney, ll_result;
    PopupWindow popupWindow;
    LayoutInflater inflater;
    LinearLayout rootView;
    /**
     * Set only by the list click handler and passed to calcMoney; it indexes typeData.
     */
    int optType;
    //案件类别对应列表项
    ArrayList<String> typeData;
    private ListView caseTypeList;
    /**
     * Built on the first case-type click and hidden rather than dismissed after each use so later
     * clicks can reuse it; onDestroy dismisses it.
     */
    AlertDialog dialog;
    private ViewGroup dialogView;
    boolean isMoneyNeeded = false;
    /**
     * The three result views that the cacu methods fill.
     */
    TextView accetpFee, executeFee, preservationFee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lawyer_fee);
        // Used as the context for toasts and dp-to-pixel conversion.
        ctx = this;
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    private void initData() {
        // The list order is the contract: position i becomes optType i, which selects the rules in
        // updateUi and calcMoney, so reordering these entries changes which fee rules apply.
        typeData = new ArrayList<>();
        typeData.add("财产案件");
        typeData.add("普通非财产案件");
        typeData.add("离婚案件");
        typeData.add("人格权案件");
        typeData.add("知识产权民事案件");
        typeData.add("劳动争议案件");
        typeData.add("商标、专利、海事行政案件");
        typeData.add("其他行政案件");
        typeData.add("管辖异议不成立案件");
    }

    private void initView() {
        title = (TextView) findViewById(R.id.head_view_title_text);
        title.setText("诉讼费计算器");
        back = findViewById(R.id.head_view_left_bt);
        back.setOnClickListener(this);
        calc = (Button) findViewById(R.id.calc);
        calc.setOnClickListener(this);
        reset = (Button) findViewById(R.id.reset);
        reset.setOnClickListener(this);
        caseType = (LinearLayout) findViewById(R.id.case_type);
        caseType.setOnClickListener(this);
        tv_caseType = (TextView) findViewById(R.id.tv_caseType);
        ll_involveMoney = (LinearLayout) findViewById(R.id.ll_involve_money);
        involveMoneyCheck = (LinearLayout) findViewById(R.id.involveMoneyCheck);
        involveMoneyCheck.setOnClickListener(this);
        isInvolveMoney = (TextView) findViewById(R.id.isInvolveMoney);
        isInvolveMoney.setText("否");
        // The tag stores the toggle state as an Integer, 0 or 1, which onClick reads back with an
        // int cast.
        isInvolveMoney.setTag(0);
        ll_involveMoney.setVisibility(View.GONE);
        ll_result = (LinearLayout) findViewById(R.id.ll_result);
        rootView = (LinearLayout) findViewById(R.id.rootView);

        inflater = getLayoutInflater();
        View datePopView = inflater.inflate(R.layout.layout_pop_datepicker, null);
        popupWindow = new PopupWindow(datePopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        money = (EditText) findViewById(R.id.money);
        isInvolveMoney = (TextView) findViewById(R.id.isInvolveMoney);
        accetpFee = (TextView) findViewById(R.id.fee_one);
        executeFee = (TextView) findViewById(R.id.fee_two);
        preservationFee = (TextView) findViewById(R.id.fee_three);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_view_left_bt:
                finish();
                break;
            case R.id.case_type:
                // The first click builds the list dialog; later clicks reuse it with show().
                if (dialog == null) {
                    dialogView = (ViewGroup) inflater.inflate(R.layout.casetype_list, null);
                    cancel = (Button) dialogView.findViewById(R.id.cancel);
                    cancel.setOnClickListener(this);
                    caseTypeList = (ListView) dialogView.findViewById(R.id.caseTypeList);
                    caseTypeList.setAdapter(new MyAdapter(typeData, inflater));
                    caseTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            tv_caseType.setText(typeData.get(position));
                            // hide keeps the dialog so it can be shown again.
                            dialog.hide();
                            optType = position;
                            // A new type clears the entered amount and any shown results.
                            updateUi(position);
                        }
                    });
                    dialog = Utils.getCustomerDialog(dialogView, this);
                } else {
                    dialog.show();
                }
                break;

            case R.id.involveMoneyCheck:
                // Flips the text, the tag and the visibility of the amount row together. The
                // toggle only responds while updateUi has left it clickable.
                int tag_flag = (int) isInvolveMoney.getTag();
                if (tag_flag == 1) {
                    isInvolveMoney.setText("否");
                    isInvolveMoney.setTag(0);
                    ll_involveMoney.setVisibility(View.GONE);
                    isMoneyNeeded = false;
                } else  if (tag_flag== 0) {
                    isInvolveMoney.setText("是");
                    isInvolveMoney.setTag(1);
                    ll_involveMoney.setVisibility(View.VISIBLE);
                    isMoneyNeeded = true;
                }
                break;
            case R.id.calc:
                if (isInputValid()) {
                    // isInputValid checks only for empty text, so an amount such as "1e" reaches
                    // calcMoney and throws NumberFormatException, which hides the results again
                    // and asks for the amount.
                    if (ll_result.getVisibility() == View.GONE)
                        ll_result.setVisibility(View.VISIBLE);
                    try {
                        calcMoney(optType);
                    } catch (NumberFormatException e) {
                        ll_result.setVisibility(View.GONE);
                        Toast.makeText(ctx, "请输入诉讼标的", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.reset:
                if (ll_result.getVisibility() == View.VISIBLE)
                    ll_result.setVisibility(View.GONE);
                break;
            case R.id.cancel:
                dialog.hide();
                break;
        }
    }


    /**
     * getItem returns the position, not the string; the item click handler reads typeData directly
     * instead.
     */
    private class MyAdapter extends BaseAdapter {
        ArrayList<String> mData;
        LayoutInflater inflater;

        public MyAdapter(ArrayList<String> mData, LayoutInflater inflater) {
            this.mData = mData;
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView con = null;
            // A styled TextView is created only when no recycled view is offered, with 10dp
            // vertical padding; a recycled view only gets its text replaced.
            if (convertView == null) {
                con = new TextView(LawyerFeeCalc.this);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                con.setLayoutParams(params);
                con.setGravity(Gravity.CENTER);
                con.setTextColor(getResources().getColor(R.color.sky_blue));
                con.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                con.setPadding(Utils.dip2px(ctx, 0), Utils.dip2px(ctx, 10), Utils.dip2px(ctx, 0), Utils.dip2px(ctx, 10));
                convertView = con;
            } else {
                con = (TextView) convertView;
            }
            con.setText(mData.get(position));
            return convertView;
        }
    }

    /**
     * Type 0 always needs an amount and locks the toggle to "是". Types 1 and 8 lock it to "否".
     * Types 2 to 7 start at "否" and let the user switch.
     */
    private void updateUi(int type) {
        if (ll_result.getVisibility() == View.VISIBLE)
            ll_result.setVisibility(View.GONE);
        money.setText("");
        isMoneyNeeded = false;
        isInvolveMoney.setTag(0);
        switch (type) {
            case 0:
                involveMoneyCheck.setClickable(false);
                isInvolveMoney.setText("是");
                ll_involveMoney.setVisibility(View.VISIBLE);
                isMoneyNeeded = true;
                break;
            case 1:
                involveMoneyCheck.setClickable(false);
                isInvolveMoney.setText("否");
                ll_involveMoney.setVisibility(View.GONE);
                break;
            case 8:
                involveMoneyCheck.setClickable(false);
                isInvolveMoney.setText("否");
                ll_involveMoney.setVisibility(View.GONE);
                break;
            default:
                involveMoneyCheck.setClickable(true);
                isInvolveMoney.setText("否");
                ll_involveMoney.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * With "是" shown, the amount must be non-blank, but it is not checked as a number here.
     */
    private boolean isInputValid() {
        if (tv_caseType.getText().toString().trim().isEmpty()) {
            Toast.makeText(ctx, "请选择案件类型", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (isInvolveMoney.getText().toString().trim().equals("是")) {
            if (money.getText().toString().trim().isEmpty()) {
                Toast.makeText(ctx, "请输入诉讼标的", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Positions 0 to 8 map to cacu1 to cacu9; any other value leaves the result fields unchanged.
     */
    private void calcMoney(int type) {
        switch (type) {
            case 0: cacu1(); break;
            case 1: cacu2(); break;
            case 2: cacu3(); break;
            case 3: cacu4(); break;
            case 4: cacu5(); break;
            case 5: cacu6(); break;
            case 6: cacu7(); break;
            case 7: cacu8(); break;
            case 8: cacu9(); break;
        }
    }
    //案件类型1
    private void cacu1() {
        // Adds to a 50 base by progressive bands: each step charges its rate on the part above the
        // band floor, then caps colum at that floor so lower bands see only their slice. For
        // 150000: 0.02×50000=1000, then 0.025×90000=2250, giving 3300.
        float fee1 = 50.00f;
        double colum = Double.parseDouble(money.getText().toString().trim());
        if (colum > 20000000) {
            fee1 = (float) (fee1 + 0.005 * (colum - 20000000));
            colum= 20000000;
        }
        if (colum > 10000000) {
            fee1 = (float) (fee1 + 0.006 * (colum - 10000000));
            colum= 10000000;
        }
        if (colum > 5000000) {
            fee1 = (float) (fee1 + 0.007 * (colum - 5000000));
            colum= 5000000;
        }
        if (colum > 2000000) {
            fee1 = (float) (fee1 + 0.008 * (colum - 2000000));
            colum= 2000000;
        }
        if (colum> 1000000) {
            fee1 = (float) (fee1 + 0.009 * (colum - 1000000));
            colum= 1000000;
        }
        if (colum> 500000) {
            fee1 = (float) (fee1 + 0.01 * (colum- 500000));
            colum= 500000;
        }
        if (colum> 200000) {
            fee1 = (float) (fee1 + 0.015 * (colum - 200000));
            colum= 200000;
        }
        if (colum> 100000) {
            fee1 = (float) (fee1 + 0.02 * (colum - 100000));
            colum= 100000;
        }
        // The last band needs no cap because no band follows it.
        if (colum> 10000) {
            fee1 = (float) (fee1 + 0.025 * (colum - 10000));
        }
        float fee2 = 50.00f;
        // The amount is re-read because colum was capped by the bands above.
        colum = Double.parseDouble(money.getText().toString().trim());
        // Same banding for the second fee with its own thresholds. For 150000: 50+0.015×140000 =
        // 2150.
        if (colum > 10000000) {
            fee2 = (float) (fee2 + 0.001 * (colum - 10000000));
            colum= 10000000;
        }
        if (colum> 5000000) {
            fee2 = (float) (fee2 + 0.005 * (colum - 5000000));
            colum= 5000000;
        }
        if (colum> 500000) {
            fee2 = (float) (fee2 + 0.01 * (colum - 500000));
            colum= 500000;
        }
        if (colum > 10000) {
            fee2 = (float) (fee2 + 0.015 * (colum - 10000));
        }
        double fee3 = 30.00f;
        // The third fee is 30, plus 1% of the part between 1000 and 100000, plus 0.5% above
        // 100000. For 150000: 30+990+250 = 1270. The 5000 cap takes over above 896000.
        colum = Double.parseDouble(money.getText().toString().trim());
        if (colum > 100000) {
            fee3 = fee3 + 0.005 * (colum - 100000);
            colum= 100000;
        }
        if (colum> 1000) {
            fee3 = fee3 + 0.01 * (colum - 1000);
        }
        if (fee3 > 5000) {
            fee3 = 5000;
        }

        accetpFee.setText(String.format("%.2f元", fee1));
        executeFee.setText(String.format("%.2f元", fee2));
        preservationFee.setText(String.format("%.2f元", fee3));

    }

    /**
     * Fixed ranges for cases with no amount; this method reads no input.
     */
    private void cacu2() {
        accetpFee.setText("50~100元");
        executeFee.setText("50~500元");
        preservationFee.setText("30元");
    }

    private void cacu3() {
        float fee1 = 50.00f;
        // With an amount, the first field shows the 50-300 range plus 0.5% of the part above
        // 200000, so 300000 adds 500.00. The other two fees use the same bands and rates as the
        // second and third fees in cacu1.
        if (isInvolveMoney.getText().toString().trim().equals("是")) {
            double colum = Double.parseDouble(money.getText().toString().trim());
            if ((Double.parseDouble(money.getText().toString().trim())) > 200000) {
                double o = 0.005 * (Double.parseDouble(money.getText().toString().trim()) - 200000);
                accetpFee.setText(String.format("50-300 另加 %.2f元", o));
            } else
                accetpFee.setText("50~300元");

            if (colum > 10000000) {
                fee1 = (float) (fee1 + 0.001 * (colum - 10000000));
                colum = 10000000;
            }
            if (colum > 5000000) {
                fee1 = (float) (fee1 + 0.005 * (colum - 5000000));
                colum = 5000000;
            }
            if (colum > 500000) {
                fee1 = (float) (fee1 + 0.01 * (colum - 500000));
                colum = 500000;
            }
            if (colum > 10000) {
                fee1 = (float) (fee1 + 0.015 * (colum - 10000));
            }
            executeFee.setText(String.format("%.2f元", fee1));

            double fee3 = 30.00f;
            colum = Double.parseDouble(money.getText().toString().trim());
            if (colum > 100000) {
                fee3 = fee3 + 0.005 * (colum - 100000);
                colum = 100000;
            }
            if (colum > 1000) {
                fee3 = fee3 + 0.01 * (colum - 1000);
            }
            if (fee3 > 5000) {
                fee3 = 5000;
            }
            preservationFee.setText(String.format("%.2f元", fee3));
        } else {
            accetpFee.setText("50~300元");
            executeFee.setText("50~500元");
            preservationFee.setText("30元");
        }
    }

    /**
     * Runs cacu1 or cacu2 for the other two fees, then replaces the acceptance text. For 150000
     * the extra is 0.005×50000 + 0.01×50000 = 750. At or below 50000, the acceptance text is the
     * fixed range.
     */
    private void cacu4() {
        if (isInvolveMoney.getText().toString().equals("是"))
            cacu1();
        else cacu2();
        if (isInvolveMoney.getText().toString().equals("是")) {
            double column = Double.parseDouble(money.getText().toString().trim());
            if (column > 50000){
                float fee=0f;
                // Bands of 0.5% above 100000 and 1% between 50000 and 100000, added to the fixed
                // range text.
                if (column > 100000) {
                    fee = (float) (fee+0.005 * (column - 100000));
                    column = 100000;
                }
                if (column > 50000) {
                    fee = (float) (fee + 0.01 * (column - 50000));
                }
                if (fee>0)
                    accetpFee.setText(String.format("100~500 另加 %.2f元",fee));
                else
                    accetpFee.setText("100~500元");
            } else
                accetpFee.setText("100~500元");
        } else
            accetpFee.setText("100~500元");
    }

    /**
     * With an amount, uses cacu1 in full; without one, keeps cacu2's execution and preservation
     * fees but shows a fixed acceptance value. cacu6 to cacu8 show their fixed acceptance value
     * in both cases.
     */
    private void cacu5() {
        if (isInvolveMoney.getText().toString().equals("是")) {
            cacu1();
        } else {
            cacu2();
            accetpFee.setText("500~1000元");
        }
    }

    /**
     * With "是", cacu1 still parses the amount, so a non-numeric amount throws here even though the
     * first result ends up fixed. The same holds for cacu7 and cacu8.
     */
    private void cacu6() {
        if (isInvolveMoney.getText().toString().equals("是")) {
            cacu1();
            accetpFee.setText("10元");
        } else {
            cacu2();
            accetpFee.setText("10元");
        }
    }

    private void cacu7() {
        if (isInvolveMoney.getText().toString().equals("是")) {
            cacu1();
            accetpFee.setText("100元");
        } else {
            cacu2();
            accetpFee.setText("100元");
        }
    }

    private void cacu8() {
        if (isInvolveMoney.getText().toString().equals("是")) {
            cacu1();
            accetpFee.setText("50元");
        } else {
            cacu2();
            accetpFee.setText("50元");
        }
    }

    /**
     * Used for type 8, which updateUi locks to no amount, so the money field is never read and
     * nothing can throw.
     */
    private void cacu9() {
        accetpFee.setText("50~100元");
        executeFee.setText("0元");
        preservationFee.setText("0元");

    }
}
