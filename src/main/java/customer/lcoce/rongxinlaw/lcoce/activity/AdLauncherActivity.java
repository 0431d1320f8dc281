/*
 * Splash ad screen: it loads the image path passed in the intent, counts down from 3 once per
 * second, and then opens MainActivity. A Timer thread decrements count and posts to a Handler on
 * the main thread, which updates the label and calls goHome when count reaches zero. Tapping the
 * ad opens WebBrowserActivity with the passed url and title. The skip button calls goHome. isCilk
 * stops goHome from acting once an exit has been taken.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import customer.lcoce.rongxinlaw.lcoce.R;

import java.util.Timer;
import java.util.TimerTask;

public class AdLauncherActivity extends BaseActivity {

    @BindView(R.id.countDownTxt)
    TextView countDownTxt;
    @BindView(R.id.skip)
    LinearLayout skip;
    @BindView(R.id.adImg)
    ImageView adImg;
    @BindView(R.id.statusBar)
    View statusBar;

    /**
     * Seconds left; written on the timer thread and read on the main thread through the handler.
     */
    private int count = 3;
    /**
     * Set once the screen has chosen where to go, so any later goHome call does nothing.
     */
    private boolean isCilk = false;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_launcher);
        ButterKnife.bind(this);
        // Sizes the placeholder view to the status bar height so the content sits below it.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,getStatusBarHeight());
        statusBar.setLayoutParams(layoutParams);
        String local = getIntent().getStringExtra("adImg");
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");

        Glide.with(this).load(local).dontAnimate().into(adImg);

        adImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the exit as taken so the countdown reaching zero afterwards won't also
                // open MainActivity.
                isCilk = true;
                Intent intent = new Intent(AdLauncherActivity.this, WebBrowserActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", title);
                startActivity(intent);
                finish();
            }
        });
        // Created on the main thread, so its messages are handled there and may touch views.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                countDownTxt.setText(count + "");
                if (count == 0) {
                    goHome();
                }
            }
        };
        countDownTxt.setText(count + "");
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (count > 0) {
                    count--;
                    handler.sendEmptyMessage(0);
                    if (count == 0) {
                        cancel();
                    }
                }
            }
        };
        timer = new Timer();
        // The first run comes after one second, then one run every second. count goes 3, 2, 1, 0
        // over three seconds, and the run that reaches 0 cancels the task.
        timer.schedule(timerTask, 1000, 1000);
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @OnClick(R.id.skip)
    public void onViewClicked() {
        goHome();
    }

    private void goHome() {
        if (!isCilk) {
            // leave only once, whether by skip or by the countdown
            isCilk = true;
            startActivity(new Intent(AdLauncherActivity.this, MainActivity.class));
            finish();
        }
    }
}
