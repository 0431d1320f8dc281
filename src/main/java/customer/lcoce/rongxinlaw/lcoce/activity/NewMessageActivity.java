/*
 * Settings screen with two switches, for new-message sound and for vibration, each stored as a
 * boolean preference. onCreate sets the layout, binds the annotated views through ButterKnife and
 * then runs initView. initView sets each switch from its stored value and installs listeners that
 * save every change back.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;
import customer.lcoce.rongxinlaw.lcoce.view.SwitchView;

public class NewMessageActivity extends BaseActivity {
    @BindView(R.id.rl_img)
    RelativeLayout rlImg;
    @BindView(R.id.text_center)
    TextView textCenter;
    @BindView(R.id.switch_voice)
    SwitchView switchVoice;
    @BindView(R.id.switch_zhengdong)
    SwitchView switchZhengdong;
    /**
     * Preference keys for the two switches; initView reads with the same key that the matching
     * listener writes.
     */
    public static final String NEW_MSG_SOUND = "new_msg_sound";
    public static final String NEW_MSG_VIBRATE = "new_msg_vibrate";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_message);
        // Must come after setContentView so the views exist, and before initView, which uses the
        // bound fields.
        ButterKnife.bind(this);
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        textCenter.setText("新消息提醒");
        rlImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Values are read once, here; after that, the listeners keep the switches and the stored
        // values in step.
        boolean sound = Utils.getPreferenceBoolean(this, NEW_MSG_SOUND);
        boolean virbate = Utils.getPreferenceBoolean(this, NEW_MSG_VIBRATE);
        // The else-if condition is always true when reached, so each pair of branches amounts to
        // setOpened with the stored value.
        if (sound) {
            switchVoice.setOpened(true);
        } else if (!sound) {
            switchVoice.setOpened(false);
        }
        if (virbate) {
            switchZhengdong.setOpened(true);
        } else if (!virbate) {
            switchZhengdong.setOpened(false);
        }
        switchVoice.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

            @Override
            public void toggleToOn(SwitchView view) {
                Toast.makeText(NewMessageActivity.this, "开启声音", Toast.LENGTH_SHORT).show();
                // The listener sets the switch state itself and then saves it, so the visible
                // state and the stored preference change together; the other three callbacks
                // follow the same order.
                view.setOpened(true);
                Utils.savePreference(NewMessageActivity.this, NEW_MSG_SOUND, true);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                Toast.makeText(NewMessageActivity.this, "关闭声音", Toast.LENGTH_SHORT).show();
                view.setOpened(false);
                Utils.savePreference(NewMessageActivity.this, NEW_MSG_SOUND, false);
            }

        });
        switchZhengdong.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

            @Override
            public void toggleToOn(SwitchView view) {
                Toast.makeText(NewMessageActivity.this, "开启震动", Toast.LENGTH_SHORT).show();
                view.setOpened(true);
                Utils.savePreference(NewMessageActivity.this, NEW_MSG_VIBRATE, true);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                Toast.makeText(NewMessageActivity.this, "关闭震动", Toast.LENGTH_SHORT).show();
                view.setOpened(false);
                Utils.savePreference(NewMessageActivity.this, NEW_MSG_VIBRATE, false);
            }

        });
    }


}
