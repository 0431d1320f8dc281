/*
 * Static page: it only sets the bar title and makes the back area finish the activity, with no
 * binding and nothing loaded.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import customer.lcoce.rongxinlaw.lcoce.R;

//优惠券使用规则
public class RuleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule);
        ((TextView) findViewById(R.id.text_center)).setText("使用规则");
        // findViewById finds these views only because setContentView ran first.
        findViewById(R.id.rl_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
