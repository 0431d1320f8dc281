package customer.lcoce.rongxinlaw.lcoce.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import customer.lcoce.rongxinlaw.lcoce.R;

public class AboutLvZheActivity extends BaseActivity {

    @BindView(R.id.rl_img)
    RelativeLayout rlImg;
    @BindView(R.id.text_center)
    TextView textCenter;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.r1)
    RelativeLayout r1;
    @BindView(R.id.r2)
    RelativeLayout r2;
    @BindView(R.id.r3)
    RelativeLayout r3;
    @BindView(R.id.tv_bottom)
    TextView tvBottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_lv_zhe);
        // Binding must follow setContentView, because it looks the annotated views up in the
        // inflated layout.
        ButterKnife.bind(this);

        initView();
    }

    private void initView() {
        textCenter.setText("关于律者");
        // The version string is a literal; it is not read from the installed package.
        tvVersion.setText("律者 v" + "3.3.1");
        tvBottom.setText("中企法顾 版权所有\n" + "copyright © 2016-2020 Lcoce\n" + "All Rights Reserved");
    }

    @OnClick({R.id.rl_img, R.id.r1, R.id.r2, R.id.r3})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_img:
                this.finish();
                break;
            case R.id.r1:
                gotoRate();
                break;
            case R.id.r2:
                startActivity(new Intent(this,NewVersionActivity.class));
                break;
            case R.id.r3:
                Toast.makeText(this,"检查更新",Toast.LENGTH_SHORT).show();
                break;
        }
    }
    private void gotoRate() {
        // The market scheme goes to whichever store app handles it, keyed by this app's package
        // name. If no store is installed, startActivity throws and the toast below is shown
        // instead.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "尚未安装应用市场，无法评分", Toast.LENGTH_SHORT).show();
        }
    }
}
