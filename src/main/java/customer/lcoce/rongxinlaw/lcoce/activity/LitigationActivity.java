/*
 * Estimates litigation fees from three inputs: a case type picked in CaseTypeActivity, a disputed
 * amount, and a yes/no option. The calculate button then fills the acceptance, execution and
 * preservation fee fields. The type code returned in onActivityResult is stored in type, and
 * update may lock the yes/no option to a value. calcMoney dispatches on type to one of the cacu
 * methods, which either compute banded fees from the amount or write fixed range text, often
 * depending on yesORno. Reset clears the inputs and hides the results but leaves type and yesORno
 * unchanged.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import customer.lcoce.rongxinlaw.lcoce.R;

/**
 * 诉讼费用计算
 */
public class LitigationActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_img;
    private TextView case_type;
    private EditText edtexxt;
    private RelativeLayout rl_yes;
    private RelativeLayout rl_no;
    private ImageView img_yes;
    private ImageView img_no;
    private Button cal;
    private Button reset;
    private LinearLayout ll_result;
    private TextView accetpFee;
    private TextView executeFee;
    private TextView preservationFee;

    /**
     * Case type code from CaseTypeActivity. It is 0 until a result arrives, and -1 if the result
     * lacks the "type" extra.
     */
    private int type;
    /**
     * 1 when the yes row is selected, 0 for no. Several cacu methods branch on it.
     */
    private int yesORno = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_litigation);
        initView();
    }

    private void initView() {
        rl_img = (RelativeLayout) findViewById(R.id.rl_img);
        case_type = (TextView) findViewById(R.id.case_type);
        edtexxt = (EditText) findViewById(R.id.edtexxt);
        rl_yes = (RelativeLayout) findViewById(R.id.rl_yes);
        rl_no = (RelativeLayout) findViewById(R.id.rl_no);
        img_yes = (ImageView) findViewById(R.id.img_yes);
        img_no = (ImageView) findViewById(R.id.img_no);
        cal = (Button) findViewById(R.id.cal);
        reset = (Button) findViewById(R.id.reset);
        ll_result = (LinearLayout) findViewById(R.id.ll_result);
        accetpFee = (TextView) findViewById(R.id.fee_one);
        executeFee = (TextView) findViewById(R.id.fee_two);
        preservationFee = (TextView) findViewById(R.id.fee_three);
        setClick();
    }

    private void setClick() {
        rl_img.setOnClickListener(this);
        case_type.setOnClickListener(this);
        rl_yes.setOnClickListener(this);
        rl_no.setOnClickListener(this);
        cal.setOnClickListener(this);
        reset.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cal:
                // The type label is the gate, not type itself. After reset the label is empty, so
                // calculation is refused until a type is picked again.
                if (!TextUtils.isEmpty(case_type.getText().toString())) {
                    if (!TextUtils.isEmpty(edtexxt.getText().toString())) {
                        try {
                            // parseDouble inside the cacu methods throws NumberFormatException on
                            // non-numeric text. The exception escapes before setVisibility, so
                            // this attempt does not reveal the result panel.
                            calcMoney(type);
                            ll_result.setVisibility(View.VISIBLE);
                        } catch (NumberFormatException e) {
                            Toast.makeText(this, "请输入诉讼标的", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "请输入诉讼标的", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(this, "请选择案件类型", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.case_type:
                Intent intent = new Intent(this, CaseTypeActivity.class);
                intent.putExtra("cal", 2);
                // Request code 1001 is matched in onActivityResult together with result code 1002.
                startActivityForResult(intent, 1001);
                break;
            case R.id.reset:
                case_type.setText("");
                edtexxt.setText("");
                ll_result.setVisibility(View.GONE);
                break;
            case R.id.rl_img:
                finish();
                break;
            case R.id.rl_no:
                // These rows only react when update has left them clickable.
                img_no.setImageResource(R.drawable.yes3x);
                img_yes.setImageResource(R.drawable.no3x);
                yesORno = 0;
                break;
            case R.id.rl_yes:
                img_yes.setImageResource(R.drawable.yes3x);
                img_no.setImageResource(R.drawable.no3x);
                yesORno = 1;
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a 1002 result carrying data is applied. Any other outcome keeps the previous type
        // and label.
        if (requestCode == 1001 && resultCode == 1002 && data != null) {
            case_type.setText(data.getStringExtra("typename"));
            type = data.getIntExtra("type", -1);
            update(type);
        }
    }

    private void update(int type) {
        // Type 0 forces yes, and types 1 and 8 force no; all three make the rows unclickable so
        // the choice cannot change. Any other type re-enables the rows but keeps the current
        // yesORno.
        switch (type) {
            case 0:
                rl_yes.setClickable(false);
                rl_no.setClickable(false);
                img_yes.setImageResource(R.drawable.yes3x);
                img_no.setImageResource(R.drawable.no3x);
                yesORno = 1;
                break;
            case 1:
                rl_yes.setClickable(false);
                rl_no.setClickable(false);
                img_no.setImageResource(R.drawable.yes3x);
                img_yes.setImageResource(R.drawable.no3x);
                yesORno = 0;
                break;
            case 8:
                rl_yes.setClickable(false);
                rl_no.setClickable(false);
                img_no.setImageResource(R.drawable.yes3x);
                img_yes.setImageResource(R.drawable.no3x);
                yesORno = 0;
                break;
            default://其他
                rl_yes.setClickable(true);
                rl_no.setClickable(true);
                break;
        }
    }

    /**
     * Types 0 to 8 map to cacu1 through cacu9. Any other value, such as -1, writes nothing, yet
     * onClick still shows the result panel.
     */
    private void calcMoney(int type) {
        switch (type) {
            case 0:
                cacu1();
                break;
            case 1:
                cacu2();
                break;
            case 2:
                cacu3();
                break;
            case 3:
                cacu4();
                break;
            case 4:
                cacu5();
                break;
            case 5:
                cacu6();
                break;
            case 6:
                cacu7();
                break;
            case 7:
                cacu8();
                break;
            case 8:
                cacu9();
                break;
            default:
                break;
        }
    }

    /**
     * Each band charges its rate only on the part above its floor, then clamps money to that floor
     * so lower bands see only their own slice. Amounts up to 10000 pay just the base of 50. For
     * 300000: 50 + 0.015×100000 + 0.02×100000 + 0.025×90000 = 5800.
     */
    private void cacu1() {
        double fee1 = 50;//受理费
        double money = Double.parseDouble(edtexxt.getText().toString().trim());
        if (money > 20000000) {
            fee1 += 0.005 * (money - 20000000);
            money = 20000000;
        }
        if (money > 10000000) {
            fee1 += 0.006 * (money - 10000000);
            money = 10000000;
        }
        if (money > 5000000) {
            fee1 += 0.007 * (money - 5000000);
            money = 5000000;
        }
        if (money > 2000000) {
            fee1 += 0.008 * (money - 2000000);
            money = 2000000;
        }
        if (money > 1000000) {
            fee1 += 0.009 * (money - 1000000);
            money = 1000000;
        }
        if (money > 500000) {
            fee1 += 0.01 * (money - 500000);
            money = 500000;
        }
        if (money > 200000) {
            fee1 += 0.015 * (money - 200000);
            money = 200000;
        }
        if (money > 100000) {
            fee1 += 0.02 * (money - 100000);
            money = 100000;
        }
        if (money > 10000) {
            fee1 += 0.025 * (money - 10000);
        }

        double fee2 = 50;//执行费
        // Re-parsed because money was clamped by the acceptance bands. The same band scheme
        // applies: for 300000, 50 + 0.015×290000 = 4400.
        money = Double.parseDouble(edtexxt.getText().toString().trim());
        if (money > 10000000) {
            fee2 += 0.001 * (money - 10000000);
            money = 10000000;
        }
        if (money > 5000000) {
            fee2 += 0.005 * (money - 5000000);
            money = 5000000;
        }
        if (money > 500000) {
            fee2 += 0.01 * (money - 500000);
            money = 500000;
        }
        if (money > 10000) {
            fee2 += 0.015 * (money - 10000);
        }

        double fee3 = 30;//保全费
        // For 300000: 30 + 0.005×200000 + 0.01×99000 = 2020. The cap below limits the result to
        // 5000 for any amount.
        money = Double.parseDouble(edtexxt.getText().toString().trim());
        if (money > 100000) {
            fee3 += 0.005 * (money - 100000);
            money = 100000;
        }
        if (money > 1000) {
            fee3 += 0.01 * (money - 1000);
        }
        if (fee3 > 5000) {
            fee3 = 5000;
        }
        accetpFee.setText(String.format("%.2f元", fee1));
        executeFee.setText(String.format("%.2f元", fee2));
        preservationFee.setText(String.format("%.2f元", fee3));
    }

    /**
     * Writes fixed ranges without parsing the amount, so unparseable input raises nothing on this
     * path.
     */
    private void cacu2() {
        accetpFee.setText("50~100元");
        executeFee.setText("50~500元");
        preservationFee.setText("30元");
    }

    private void cacu3() {
        double fee1 = 50;//执行费
        // With yes, the acceptance fee is a 50~300 range plus 0.5% of the amount above 200000; for
        // example, 300000 gives "50-300 另加 500.00元". Execution and preservation fees use the same
        // bands as cacu1. With no, all three fields are fixed text.
        if (yesORno == 1) {
            double e1 = Double.parseDouble(edtexxt.getText().toString().trim());
            if (Double.parseDouble(edtexxt.getText().toString().trim()) > 0.20000000E6) {
                accetpFee.setText("50-300 另加 " + String.format("%.2f", 0.005 * (Double.parseDouble(edtexxt.getText().toString().trim()) - 0.20000000E6)) + "元");
            } else {
                accetpFee.setText("50~300元");
            }
            double money = e1;
            if (money > 10000000) {
                fee1 += 0.001 * (money - 10000000);
                money = 10000000;
            }
            if (money > 5000000) {
                fee1 += 0.005 * (money - 5000000);
                money = 5000000;
            }
            if (money > 500000) {
                fee1 += 0.01 * (money - 500000);
                money = 500000;
            }
            if (money > 10000) {
                fee1 += 0.015 * (money - 10000);
            }
            executeFee.setText(String.format("%.2f元", fee1));
            //保全费
            double fee2 = 30;
            double money1 = e1;
            if (money1 > 100000) {
                fee2 += 0.005 * (money1 - 100000);
                money1 = 100000;
            }
            if (money1 > 1000) {
                fee2 += 0.01 * (money1 - 1000);
            }
            if (fee2 > 5000) {
                fee2 = 5000;
            }
            preservationFee.setText(String.format("%.2f元", fee2));
        } else {
            accetpFee.setText("50~300元");
            executeFee.setText("50~500元");
            preservationFee.setText("30元");
        }
    }

    private void cacu4() {
        // cacu1 or cacu2 first fills all three fields. The acceptance field is then overwritten
        // below, so only the execution and preservation fees from them remain.
        if (yesORno == 1) {
            cacu1();
        } else {
            cacu2();
        }
        if (yesORno == 1) {
            double money = Double.parseDouble(edtexxt.getText().toString().trim());
            // For 150000 the extra is 0.005×50000 + 0.01×50000 = 750, shown as "100~500 另加
            // 750.00元". At or below 50000 only the range is shown.
            if (money > 50000) {
                double fee1 = 0;
                if (money > 100000) {
                    fee1 += 0.005 * (money - 100000);
                    money = 100000;
                }
                if (money > 50000) {
                    fee1 += 0.01 * (money - 50000);
                }
                if (fee1 > 0) {
                    accetpFee.setText("100~500 另加 " + String.format("%.2f", fee1) + "元");
                } else {
                    accetpFee.setText("100~500元");
                }
            } else {
                accetpFee.setText("100~500元");
            }
        } else {
            accetpFee.setText("100~500元");
        }
    }

    /**
     * With a disputed amount the acceptance fee is that of a property case (cacu1); without one it
     * is 500~1000元, set after cacu2, which writes its own range into the same field.
     */
    private void cacu5() {
        if (yesORno == 1) {
            cacu1();
        } else {
            cacu2();
            accetpFee.setText("500~1000元");
        }
    }

    private void cacu6() {
        if (yesORno == 1) {
            cacu1();
        } else {
            cacu2();
        }
        // Overwrites the acceptance fee whichever branch ran, so only the execution and
        // preservation fees depend on yesORno.
        accetpFee.setText("10元");
    }

    private void cacu7() {
        if (yesORno == 1) {
            cacu1();
        } else {
            cacu2();
        }
        // As in cacu6, this replaces any acceptance fee the branch computed.
        accetpFee.setText("100元");
    }

    private void cacu8() {
        if (yesORno == 1) {
            cacu1();
        } else {
            cacu2();
        }
        // As in cacu6, this replaces any acceptance fee the branch computed.
        accetpFee.setText("50元");
    }

    private void cacu9() {
        // Fixed text only. update forces no for type 8, and yesORno is not read here in any case.
        accetpFee.setText("50~100元");
        executeFee.setText("0元");
        preservationFee.setText("0元");
    }
}
