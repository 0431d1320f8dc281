/*
 * Shows one judgment, using the "title" and "content" intent extras that JudgeActivity sets on a
 * row click. The header's back area finishes the screen.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import customer.lcoce.rongxinlaw.lcoce.R;

public class JudgeDetailActivity extends BaseActivity {

    private RelativeLayout rl_img;
    private TextView text_center,title,content;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_judge_detail);
        final String titles = getIntent().getStringExtra("title");
        final String contents = getIntent().getStringExtra("content");
        rl_img = (RelativeLayout) findViewById(R.id.rl_img);
        text_center = (TextView) findViewById(R.id.text_center);
        title = (TextView) findViewById(R.id.title);
        content = (TextView)findViewById(R.id.content);

        text_center.setText("判决书详情");
        rl_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText(titles);
        // Two full-width spaces are put in front of the content to indent its first line, as in
        // Chinese paragraph layout.
        content.setText("　　"+contents);
    }
}
