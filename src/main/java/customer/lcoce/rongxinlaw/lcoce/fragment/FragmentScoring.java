/*
 * Collects three star ratings and a written feedback text, then asks for a phone number and an SMS
 * code in a popup before showing a success message. The commit button checks the trimmed feedback
 * length and opens the popup. In the popup, the get-code button checks the phone number, starts a
 * 60-second countdown thread that drives `handler`, and requests a code from the server, which is
 * stored in `codeData`. The confirm button compares the typed code against `codeData` and closes
 * the popup when they match. `onDestroy` stops the countdown and drops any queued handler
 * messages.
 */
package customer.lcoce.rongxinlaw.lcoce.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.utils.RegularExpressionUtils;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;
import customer.lcoce.rongxinlaw.lcoce.view.RatingBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class FragmentScoring extends Fragment{

    private ScrollView src;
    private RelativeLayout rl_nodata;
    private RatingBar rating1;
    private RatingBar rating2;
    private RatingBar rating3;
    private EditText feedback;
    private TextView commit;

    /**
     * RatingBar
     */
    private float num1 = 0;
    /**
     * `num1` to `num3` are written only by the three rating listeners in `onCreateView`, and each
     * stays 0 until its bar reports a change.
     */
    private float num2 = 0;
    private float num3 = 0;

    /**
     * A new window object is stored here on every `addPopView` call, so the cancel and confirm
     * handlers always dismiss the most recently shown one.
     */
    private PopupWindow popCheck;

    /**
     * Assigned when the popup view is first built in `checkClick`; `handler` writes to it on every
     * countdown tick.
     */
    TextView text_code;
    /**
     * Counts the seconds shown on the code button. Trace: `getCode` shows 60, the first -9 message
     * shows 60 again and leaves 59, and each later tick shows one less. After 60 ticks it has
     * shown 1 and holds 0, and the -8 message resets it to 60.
     */
    int count = 60;
    private Thread countThread;
    /**
     * Null until a code request succeeds. `startCheck` compares the typed code with it, and
     * `String.equals(null)` is false, so no code can match before then.
     */
    String codeData;
    /**
     * Inflated once and reused, so listeners are attached only once and typed phone or code text
     * remains between popup showings.
     */
    private View checkView;

    /**
     * 0 shows the empty-data layout and 1 shows the scrolling content; any other value changes
     * nothing. Callers must wait until `onCreateView` has assigned `src` and `rl_nodata`.
     */
    public void setType(int id){
        if (id == 0){
            src.setVisibility(View.GONE);
            rl_nodata.setVisibility(View.VISIBLE);
        }else if (id == 1){
            src.setVisibility(View.VISIBLE);
            rl_nodata.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scoring,container,false);
        src = (ScrollView) view.findViewById(R.id.src);
        rl_nodata = (RelativeLayout) view.findViewById(R.id.rl_nodata);
        rating1 = (RatingBar) view.findViewById(R.id.rating1);
        rating2 = (RatingBar) view.findViewById(R.id.rating2);
        rating3 = (RatingBar) view.findViewById(R.id.rating3);
        feedback = (EditText) view.findViewById(R.id.feedback);
        commit = (TextView) view.findViewById(R.id.commit);
        rating1.setClickable(true);
        rating2.setClickable(true);
        rating3.setClickable(true);

        rating1.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                Log.i("ratingCount1",ratingCount+"------");
                num1 = ratingCount;
            }
        });
        rating2.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                Log.i("ratingCount2",ratingCount+"------");
                num2 = ratingCount;
            }
        });
        rating3.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                Log.i("ratingCount3",ratingCount+"------");
                num3 = ratingCount;
            }
        });
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order on the trimmed text: empty, shorter than 5, longer than 500.
                // For example, "  abcd " trims to 4 characters and gets the too-short toast. Only
                // text that passes all three checks opens the verification popup.
                String feedTxt = feedback.getText().toString().trim();
                if (feedTxt.isEmpty()){
                    Toast.makeText(getActivity(),"请先输入意见反馈内容",Toast.LENGTH_SHORT).show();
                }else if (feedTxt.length() < 5){
                    Toast.makeText(getActivity(),"输入内容不能少于5个字",Toast.LENGTH_SHORT).show();
                }else if (feedTxt.length() >500){
                    Toast.makeText(getActivity(),"输入内容不能多于500个字",Toast.LENGTH_SHORT).show();
                }else {
                    addPopView();
                }
            }
        });
        return view;
    }

    private void addPopView(){
        // Builds the popup content only on first use, so `checkClick` does not stack duplicate
        // listeners.
        if (checkView == null){
            checkView =  getActivity().getLayoutInflater().inflate(R.layout.pop_layout_commit_check, null);
            checkClick(checkView);
        }
        // A fresh `PopupWindow` wraps the same cached view each time, centred on the activity's
        // root view.
        popCheck = Utils.getMPopupWindow(getActivity(),checkView, 300, R.style.anim_alpha_from_center,true, null);
        popCheck.showAtLocation(Utils.getRootView(getActivity()),Gravity.CENTER,0, 0);
    }

    /**
     * Wires the cancel, get-code and confirm buttons of the popup. The phone and code fields are
     * captured by the anonymous listeners, so later calls read whatever text they hold at click
     * time.
     */
    private void checkClick(View checkView){
        RelativeLayout rl_canle = (RelativeLayout) checkView.findViewById(R.id.rl_canle);
        EditText phones = (EditText) checkView.findViewById(R.id.phone);
        EditText code = (EditText) checkView.findViewById(R.id.code);
        text_code = (TextView) checkView.findViewById(R.id.text_code);
        TextView sure_code = (TextView) checkView.findViewById(R.id.sure_code);

        rl_canle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popCheck.dismiss();
            }
        });

        text_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCode(text_code,phones);
            }
        });

        sure_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCheck(phones,code);
            }
        });
    }

    /**
     * Checks the phone first, then the code, and stops at the first failure with a toast. Only a
     * full match dismisses the popup and clears the code field; the phone field keeps its text.
     */
    private void startCheck(EditText phone, EditText code){
        String phones= phone.getText().toString().trim();
        String codes= code.getText().toString().trim();
        if (phones.isEmpty()){
            Toast.makeText(getActivity(),"请先输入手机号",Toast.LENGTH_SHORT).show();
        }else if (!RegularExpressionUtils.isPhone(phones)){
            Toast.makeText(getActivity(),"请输入正确的手机号",Toast.LENGTH_SHORT).show();
        }else if (codes.isEmpty()){
            Toast.makeText(getActivity(),"请先输入验证码",Toast.LENGTH_SHORT).show();
        }else if (!codes.equals(codeData)){
            Toast.makeText(getActivity(),"验证码不正确",Toast.LENGTH_SHORT).show();
        }else {
            popCheck.dismiss();
            code.setText("");
            Toast.makeText(getActivity(),"提交成功",Toast.LENGTH_SHORT).show();
        }

    }

    private void getCode(TextView text_code, EditText phone){
        String phones = phone.getText().toString().trim();
        if (phones.isEmpty()){
            Toast.makeText(getActivity(),"请先填写手机号",Toast.LENGTH_SHORT).show();
        }else if (!RegularExpressionUtils.isPhone(phones)){
            Toast.makeText(getActivity(),"请填写正确的手机号",Toast.LENGTH_SHORT).show();
        }else {
            // Shows the starting value at once, before the background thread posts its first tick.
            text_code.setText("重新发送("+count+")");
            // Re-enabled by the handler once the countdown ends
            text_code.setClickable(false);
            // Posts one -9 tick per second for 60 iterations, then -8. An interrupt during sleep
            // breaks the loop early, but -8 is still posted, so the button is always restored.
            countThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 60; i > 0; i--) {
                        handler.sendEmptyMessage(-9);
                        if (i <= 0) {
                            break;
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                    handler.sendEmptyMessage(-8);
                }
            });
            countThread.start();
            // The request runs while the countdown is already going, so the button stays disabled
            // regardless of how the request ends.
            Map<String, String> params = new HashMap<>();
            params.put("mobile", phones);
            params.put("type", "setpass");
            MyNetWork.getData("index/getcode", params, new IOnNetworkBack() {

                @Override
                public void onSuccess(JSONArray json, Object msg) {
                    // String concatenation turns the returned object into text, and a null `msg`
                    // becomes "null".
                    codeData = msg + "";
                }

                @Override
                public void onFail(String message) {
                    // Shows only the text after the first semicolon of the failure message.
                    Toast.makeText(getActivity(),message.split(";",2)[1],Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(Exception error) {
                    // Interrupting the countdown makes it post -8 at once, so the button becomes
                    // usable again right after a network error.
                    if (countThread != null) {
                        countThread.interrupt();
                    }
                    Toast.makeText(getActivity(),"获取验证码失败，请检查网络",Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Created with the no-argument constructor, so messages are handled on the Looper of the
     * thread that constructs the fragment. Text updates from the countdown thread therefore run
     * there rather than on the worker thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case -9:
                    // Post-decrement: the current value is shown first, then lowered for the next
                    // tick.
                    text_code.setText("重新发送("+count--+")");
                    break;
                case -8:
                    text_code.setText("获取验证码");
                    text_code.setClickable(true);
                    count = 60;
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // Interrupting ends the countdown loop, and clearing the queue stops pending ticks from
        // updating `text_code` after the fragment is gone.
        if (countThread != null) {
            countThread.interrupt();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
