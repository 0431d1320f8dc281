/*
 * Sets the header title and takes a search keyword: the back area finishes the activity, and the
 * select button passes the trimmed keyword to BusinessResultActivity under the "msg" extra, or
 * shows a toast if it is empty.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import customer.lcoce.rongxinlaw.lcoce.R;

public class SelectActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_img;
    private TextView text_center;
    private EditText edtext;
    private TextView select;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select);
        rl_img = (RelativeLayout)findViewById(R.id.rl_img);
        text_center = (TextView)findViewById(R.id.text_center);
        edtext = (EditText)findViewById(R.id.edtext);
        select = (TextView)findViewById(R.id.select);
        text_center.setText("工商信息查询");
        rl_img.setOnClickListener(this);
        select.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_img:
                finish();
                break;
            case R.id.select:
                // The keyword is trimmed first, so one made only of spaces counts as empty and
                // shows the toast instead of starting the search.
                String msg = edtext.getText().toString().trim();
                if(!TextUtils.isEmpty(msg)){
                    Intent intent = new Intent(this, BusinessResultActivity.class);
                    intent.putExtra("msg",msg);
                    startActivity(intent);
                }else {
                    Toast.makeText(this,"请先输入查询的关键字",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
