/*
 * Collects feedback text and a phone number, then requires a verification-code popup before the
 * feedback is posted. The submit button checks that both fields are filled and that the phone
 * passes RegularExpressionUtils.isPhone, then opens the popup. In the popup, the code button
 * starts a 60-second countdown thread and requests a code, and the reply is kept in codeData. The
 * confirm button compares the typed code with codeData before posting. The countdown thread
 * reaches the UI only through handler, which relabels text_code, so checkClick must bind text_code
 * before any countdown starts.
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
import android.widget.TextView;
import android.widget.Toast;

import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.utils.RegularExpressionUtils;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class FragmentComplaints extends Fragment {
    private EditText feedback;
    private EditText phone;
    private TextView commit;
    private PopupWindow popCheck;
    private View checkView;
    /**
     * Set by checkClick from the popup layout; the handler writes to it, so it is only usable once
     * the popup has been built.
     */
    TextView text_code;
    /**
     * Seconds shown in the resend label; each -9 message decrements it and -8 resets it to 60.
     */
    int count = 60;
    private Thread countThread;
    /**
     * Reply of the last successful code request; it stays null until one succeeds, so startCheck
     * rejects every code before that.
     */
    String codeData;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so label
     * updates posted by countThread run there and not on the worker thread. Message -9 shows and
     * decrements count; -8 restores the button.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -9:
                    // Post-decrement shows the current value and then lowers it, so sixty -9
                    // messages display 60 down to 1.
                    text_code.setText("重新发送(" + count-- + ")");
                    break;
                case -8:
                    text_code.setText("获取验证码");
                    text_code.setClickable(true);
                    count = 60;
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_complaints, null);
        feedback = (EditText) view.findViewById(R.id.feedback);
        phone = (EditText) view.findViewById(R.id.phone);
        commit = (TextView) view.findViewById(R.id.commit);

        commit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Checks run in order and stop at the first failure, so each tap shows at most one
                // toast.
                if (feedback.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getActivity(), "请先输入反馈内容！", Toast.LENGTH_SHORT).show();
                } else if (phone.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getActivity(), "请先输入手机号！", Toast.LENGTH_SHORT).show();
                } else if (!RegularExpressionUtils.isPhone(phone.getText().toString().trim())) {
                    Toast.makeText(getActivity(), "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
                } else {
                    addPopView();
                }
            }
        });

        return view;
    }

    private void addPopView() {
        // The popup view is inflated and wired only once and then reused, but a new PopupWindow is
        // built around it on every open.
        if (checkView == null) {
            checkView = getActivity().getLayoutInflater()
                    .inflate(R.layout.pop_layout_commit_check, null);
            checkClick(checkView);
        }
        popCheck = Utils.getMPopupWindow(getActivity(), checkView, 300, R.style.anim_alpha_from_center, true, null);
        popCheck.showAtLocation(Utils.getRootView(getActivity()),
                Gravity.CENTER, 0, 0);

    }

    private void checkClick(View checkView) {
        RelativeLayout rl_canle = (RelativeLayout) checkView.findViewById(R.id.rl_canle);
        // The popup has its own phone field, separate from the main form; both the code request
        // and the check read this one.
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
                getCode(text_code, phones);
            }
        });
        sure_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCheck(phones, code);
            }
        });

    }

    private void startCheck(EditText phones, EditText codetxt) {
        String phonStr = phones.getText().toString().trim();
        String codes = codetxt.getText().toString().trim();
        if (phonStr.isEmpty()) {
            Toast.makeText(getActivity(), "请先输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!RegularExpressionUtils.isPhone(phonStr)) {
            Toast.makeText(getActivity(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (codes.isEmpty()) {
            Toast.makeText(getActivity(), "请先输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Exact string match against the stored reply; a null codeData never matches, so the toast
        // shows.
        if (!codes.equals(codeData)) {
            Toast.makeText(getActivity(), "验证码不正确", Toast.LENGTH_SHORT).show();
            return;
        }
        popCheck.dismiss();
        // The cached view is reused, so clearing the code field here makes a reopened popup start
        // empty.
        codetxt.setText("");
        Map<String, String> param = new HashMap<>();
        // Only the feedback text goes into the request; neither phone number is sent.
        param.put("suggestion", feedback.getText().toString().trim());
        MyNetWork.getData("Customer/suggestion", param, new IOnNetworkBack() {
            @Override
            public void onSuccess(JSONArray array, Object msg) {
                Toast.makeText(getActivity(), "提交成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(String msg) {
                // Shows the text after the first ';' in msg, e.g. "0;bad request" displays "bad
                // request".
                Toast.makeText(getActivity(), msg.split(";", 2)[1], Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Exception e) {
                Toast.makeText(getActivity(), "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getCode(TextView text, EditText phones) {
        final String phoneStr = phones.getText().toString().trim();
        if (phoneStr.isEmpty()) {
            Toast.makeText(getActivity(), "请先填写手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!RegularExpressionUtils.isPhone(phoneStr)) {
            Toast.makeText(getActivity(), "请填写正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        // Shows the full count at once, before the thread's first message arrives.
        text.setText("重新发送(" + count + ")");
        // Disabled until the countdown ends; the handler re-enables it on -8
        text.setClickable(false);

        countThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Sends sixty -9 messages one second apart, then a single -8. An interrupt leaves
                // the loop early but still reaches the -8, so the button is restored either way.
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

        Map<String, String> param = new HashMap<>();
        param.put("mobile", phoneStr);
        param.put("type", "setpass");
        MyNetWork.getData("index/getcode", param, new IOnNetworkBack() {
            @Override
            public void onSuccess(JSONArray array, Object msg) {
                // String concatenation stores the reply as text, so a null msg becomes "null".
                codeData = msg + "";
                Log.i("codeData", "----------");
            }

            @Override
            public void onFail(String msg) {
                Toast.makeText(getActivity(), msg.split(";", 2)[1], Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onError(Exception e) {
                // Interrupting ends the countdown early and re-enables the button so the user can
                // retry.
                if (countThread != null) {
                    countThread.interrupt();
                }
                Toast.makeText(getActivity(), "获取验证码失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onDestroy() {
        if (countThread != null) {
            countThread.interrupt();
        }
        // Drops the label updates already queued on the handler.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
