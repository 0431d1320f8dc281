/*
 * Shows a case's feedback screen: it loads the case data by id and lets the user either file a
 * complaint or rate the lawyers, each confirmed by an SMS code. onCreate inflates three pager
 * pages (complaint form, rating form, no-data placeholder), wires them through initView, then
 * getData fetches the case and setData fills the header, lawyer avatars and tab listeners. Both
 * submit buttons open the same code popup; caseEnd, set by the last tab chosen, decides whether
 * startCheck posts a complaint or an evaluation. getCode runs a background countdown thread that
 * talks to the UI only through the handler, and onDestroy stops it.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import customer.lcoce.rongxinlaw.lcoce.App;
import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.utils.CommomDialog;
import customer.lcoce.rongxinlaw.lcoce.utils.MLoadingDialog;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.utils.NoScrollViewPager;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;
import customer.lcoce.rongxinlaw.lcoce.view.RatingBar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 案件反馈
 **/

public class CaseBackActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Pages for the pager, inflated once in onCreate and kept for the activity's lifetime:
     * complaint form, rating form and the no-data placeholder, in that order.
     */
    private View view1, view2, view3;
    private BaseActivity context;
    private RelativeLayout upreadLayout;
    private LinearLayout lawyersLayout;
    private RelativeLayout rl_complaints, rl_scoring, rl_img;
    private RelativeLayout rl_nodata;
    private TextView title, text_center, unreadCount, lastUpdate, text1, text2;
    private View v1, v2;
    private NoScrollViewPager vp;
    private MyAdapter adapter;
    private ScrollView src;
    private PopupWindow popCheck;
    private View checkView;
    TextView text_code;
    private TextView commit1, commit2;
    private EditText phone1, feedback1, feedback2;
    private RatingBar rating1, rating2, rating3;
    /**
     * count is the seconds shown on the resend label; caseId comes from the intent extra; caseEnd
     * is 0 for the complaint tab and 1 for the rating tab and picks which request startCheck
     * sends.
     */
    int count = 60, caseId, caseEnd = 0;
    /**
     * Set from the success message of the code request; startCheck compares the typed code to it,
     * so before any code arrives it is null and every entry is rejected.
     */
    String codeData;
    private Thread codeThread;
    private Dialog netDialog;
    /**
     * Holds caseStatus from the server; -1 means the case is finished, and it stays 0 if the load
     * fails.
     */
    private int type;
    JSONObject dataJson;

    /**
     * Runs on the main thread and receives the countdown thread's messages: -9 each second of the
     * countdown, -8 once when it ends or is interrupted.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -9:
                    // Shows count and then decrements it, so sixty -9 messages display 60 down to
                    // 1 and leave count at 0 until -8 restores 60.
                    text_code.setText("重新发送(" + count-- + ")");
                    text_code.setEnabled(false);
                    break;
                case -8:
                    text_code.setText("获取验证码");
                    text_code.setClickable(true);
                    text_code.setEnabled(true);
                    count = 60;
                    break;
                default:
                    break;
            }
        }
    };

    private List<View> pageList = new ArrayList<>();

    /**
     * Last values reported by the three rating bars; a bar never touched keeps 0 and still counts
     * in the average.
     */
    private float num1 = 0;
    private float num2 = 0;
    private float num3 = 0;

    /**
     * One listener shared by all lawyer avatars; it finds the clicked lawyer from the view's tag,
     * so setMdata must be called before avatars are clicked.
     */
    private OnManClick onManClick = new OnManClick();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_case_back);
        context = this;
        view1 = LayoutInflater.from(this).inflate(R.layout.fragment_complaints, null);
        view2 = LayoutInflater.from(this).inflate(R.layout.fragment_scoring, null);
        // The pages are inflated without a parent because MyAdapter adds and removes them from the
        // pager itself.
        view3 = LayoutInflater.from(this).inflate(R.layout.layout_nodata, null);

        // The scroll area lives inside the rating page, so it can be shown or hidden when the
        // rating tab switches between pages 1 and 2.
        src = view2.findViewById(R.id.src);

        initView();
        getData();
    }

    @Override
    protected void onDestroy() {
        if (codeThread != null) {
            codeThread.interrupt();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Binds the header and tab views, prepares the three pages and puts them in the pager in the
     * order complaint, rating, no-data, which onClick relies on through positions 0, 1 and 2.
     */
    private void initView() {
        rl_img = findViewById(R.id.rl_img);
        text_center = findViewById(R.id.text_center);
        title = findViewById(R.id.title);
        upreadLayout = findViewById(R.id.upreadLayout);
        unreadCount = findViewById(R.id.unreadCount);
        lawyersLayout = findViewById(R.id.lawyersLayout);
        lastUpdate = findViewById(R.id.lastUpdate);

        rl_complaints = findViewById(R.id.rl_complaints);
        rl_scoring = findViewById(R.id.rl_scoring);
        text1 = findViewById(R.id.text1);
        text2 = findViewById(R.id.text2);
        v1 = findViewById(R.id.v1);
        v2 = findViewById(R.id.v2);

        text_center.setText("案件反馈");
        findView1();
        findView2();
        findView3();
        pageList.add(view1);
        pageList.add(view2);
        pageList.add(view3);
        vp = findViewById(R.id.vp);
        adapter = new MyAdapter(pageList);
        vp.setAdapter(adapter);
    }

    /**
     * The complaint form only checks that some text was typed before asking for the SMS code.
     */
    private void findView1() {
        feedback1 = view1.findViewById(R.id.feedback);
        phone1 = view1.findViewById(R.id.phone);
        commit1 = view1.findViewById(R.id.commit);
        commit1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedback1.getText().toString().trim().isEmpty()) {
                    Toast.makeText(context, "请先输入反馈内容！", Toast.LENGTH_SHORT).show();
                } else {
                    addPopView();
                }
            }
        });
    }

    /**
     * Keeps each rating bar's latest value in num1 to num3 and validates the rating comment before
     * asking for the SMS code.
     */
    private void findView2() {
        rating1 = view2.findViewById(R.id.rating1);
        rating2 = view2.findViewById(R.id.rating2);
        rating3 = view2.findViewById(R.id.rating3);
        feedback2 = view2.findViewById(R.id.feedback);
        commit2 = view2.findViewById(R.id.commit);

        rating1.setClickable(true);
        rating2.setClickable(true);
        rating3.setClickable(true);

        rating1.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                Log.i("ratingCount1", ratingCount + "------");
                num1 = ratingCount;
            }
        });
        rating2.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                Log.i("ratingCount2", ratingCount + "------");
                num2 = ratingCount;
            }
        });
        rating3.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                Log.i("ratingCount3", ratingCount + "------");
                num3 = ratingCount;
            }
        });
        commit2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = feedback2.getText().toString().trim();
                // The length checks count UTF-16 chars of the trimmed text, so the accepted range
                // is 5 to 500 inclusive.
                if (str.isEmpty()) {
                    Toast.makeText(context, "请先输入意见反馈内容", Toast.LENGTH_SHORT).show();
                } else if (str.length() < 5) {
                    Toast.makeText(context, "输入内容不能少于5个字", Toast.LENGTH_SHORT).show();
                } else if (str.length() > 500) {
                    Toast.makeText(context, "输入内容不能多于500个字", Toast.LENGTH_SHORT).show();
                } else {
                    addPopView();
                }
            }
        });
    }

    private void findView3() {
        rl_nodata = view3.findViewById(R.id.rl_nodata);
    }

    /**
     * Loads the case for the caseId extra (-1 when absent) while a loading dialog is shown; every
     * callback closes that dialog.
     */
    private void getData() {
        try {
            caseId = getIntent().getIntExtra("caseId", -1);
            netDialog = MLoadingDialog.showAndCreateDialog(this);
            Map<String, String> param = new HashMap<String, String>();
            param.put("caseId", caseId + "");
            MyNetWork.getData("Customer/getcasedata", param, new IOnNetworkBack() {
                @Override
                public void onSuccess(JSONArray array, Object msg) {
                    Log.i("array", array.toString());
                    MLoadingDialog.closeDialog(netDialog);
                    try {
                        // Only the first element of the returned array is used; a parse error
                        // leaves type at 0.
                        dataJson = array.getJSONObject(0);
                        type = dataJson.getInt("caseStatus");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // An empty object keeps setData from failing on null; its getString then
                    // throws a JSONException that setData catches, leaving the header blank.
                    if (dataJson == null) {
                        dataJson = new JSONObject();
                    }
                    setData();
                }

                @Override
                public void onFail(String msg) {
                    // Expects msg to contain a ";" and shows only the text after the first one.
                    Toast.makeText(CaseBackActivity.this, msg.split(";", 2)[1], Toast.LENGTH_SHORT).show();
                    MLoadingDialog.closeDialog(netDialog);
                }

                @Override
                public void onError(Exception e) {
                    MLoadingDialog.closeDialog(netDialog);
                    Toast.makeText(CaseBackActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                    // After a network error only the back area gets a listener; the tabs and
                    // unread button stay inert because setData never ran.
                    rl_img.setOnClickListener(CaseBackActivity.this);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the header from dataJson: title, unread badge (hidden when the value is missing, JSON
     * null or 0) and one avatar per lawyer. A JSON error skips the rest of that block, but the
     * status text and listeners below are still set.
     */
    private void setData() {
        try {
            title.setText(dataJson.getString("title"));
            int unread = 0;
            if (dataJson.isNull("unReadmsg") == false) {
                unread = dataJson.getInt("unReadmsg");
            }
            if (unread == 0) {
                unreadCount.setVisibility(View.GONE);
            } else {
                unreadCount.setVisibility(View.VISIBLE);
                unreadCount.setText(unread + "");
            }

            onManClick.setMdata(dataJson.getJSONArray("lawyer"));

            // Each lawyer's index is passed as posTag so OnManClick can read the same entry back
            // from the array given to setMdata.
            for (int i = 0; i < dataJson.getJSONArray("lawyer").length(); i++) {
                addLawyerImage(dataJson.getJSONArray("lawyer").getJSONObject(i), i);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only caseStatus -1 is shown as finished; any other value, including the default 0,
        // counts as unfinished.
        if (type == -1) {
            lastUpdate.setText("案件已完成");
        } else {
            lastUpdate.setText("案件未完成");
        }

        // Tab and unread listeners are attached only here, after data has loaded, so those views
        // do nothing until then.
        rl_img.setOnClickListener(this);
        upreadLayout.setOnClickListener(this);
        rl_complaints.setOnClickListener(this);
        rl_scoring.setOnClickListener(this);
    }

    /**
     * Adds a 25dp square avatar with a 3dp left gap to the lawyer row, tagged with its index for
     * OnManClick. Any exception, for example from an empty realname, skips this lawyer without
     * adding a view.
     */
    private void addLawyerImage(JSONObject lawyerImg, int posTag) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dip2px(this, 25), Utils.dip2px(this, 25));
        params.leftMargin = Utils.dip2px(this, 3);
        try {
            // Checks both empty text and the literal "null" text, since a JSON null value can come
            // back from getString as "null".
            if (lawyerImg.getString("avatar") == null || lawyerImg.getString("avatar").equals("") || lawyerImg.getString("avatar").equals("null")) {
                TextView textView = new TextView(this);
                textView.setTag(R.id.activity_case_back, posTag);
                textView.setOnClickListener(onManClick);
                textView.setLayoutParams(params);
                textView.setPadding(Utils.dip2px(this, 2), Utils.dip2px(this, 2), Utils.dip2px(this, 2), Utils.dip2px(this, 2));
                // Without an avatar the label is the last char of realname; for "ABC" it shows
                // "C".
                textView.setText(lawyerImg.getString("realname").substring(lawyerImg.getString("realname").length() - 1, lawyerImg.getString("realname").length()));
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(Color.WHITE);
                // mutate gives this view its own drawable, so the random color set on it does not
                // change the background of the other text avatars.
                textView.setBackground(getResources().getDrawable(R.drawable.lawyer_head_image).mutate());
                GradientDrawable gd = (GradientDrawable) textView.getBackground();
                gd.setColor(Utils.getRadomColor());
                lawyersLayout.addView(textView);
            } else {
                CircleImageView img = new CircleImageView(this);
                img.setLayoutParams(params);
                img.setTag(R.id.activity_case_back, posTag);
                img.setOnClickListener(onManClick);
                // The empty-string concatenation turns the avatar into a String before Glide loads
                // it into the circular view.
                Glide.with(this)
                        .load(lawyerImg.getString("avatar") + "")
                        .into(img);

                lawyersLayout.addView(img);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Tab clicks recolor the labels, move the underline and set caseEnd, which is what later
        // decides which submission is sent.
        switch (v.getId()) {
            case R.id.rl_complaints://投诉
                text1.setTextColor(Color.rgb(46, 96, 171));
                text2.setTextColor(Color.rgb(102, 102, 102));
                v1.setVisibility(View.VISIBLE);
                v2.setVisibility(View.GONE);
                vp.setCurrentItem(0);
                caseEnd = 0;
                break;
            case R.id.rl_img:
                finish();
                break;
            case R.id.rl_scoring://评价
                text2.setTextColor(Color.rgb(46, 96, 171));
                text1.setTextColor(Color.rgb(102, 102, 102));
                v2.setVisibility(View.VISIBLE);
                v1.setVisibility(View.GONE);
                caseEnd = 1;

                // A finished case shows the rating form; otherwise the pager moves to the no-data
                // page and the scroll area is hidden.
                if (type == -1) {
                    vp.setCurrentItem(1);
                    src.setVisibility(View.VISIBLE);
                } else {
                    vp.setCurrentItem(2);
                    src.setVisibility(View.GONE);
                }

                break;
            case R.id.upreadLayout:
                Bundle bundle = new Bundle();
                try {
                    // Uses the id from the loaded data, not the caseId extra; if it is missing the
                    // bundle goes out without caseId.
                    bundle.putInt("caseId", dataJson.getInt("id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Utils.toAct(this, LeaveWordActivity.class, bundle);
                break;
        }
    }

    /**
     * The popup content is inflated and wired only once; each later call builds a new PopupWindow
     * around the same view, so typed text and the countdown state carry over.
     */
    private void addPopView() {
        if (checkView == null) {
            checkView = getLayoutInflater().inflate(R.layout.pop_layout_commit_check, null);
            checkClick(checkView);
        }
        popCheck = Utils.getMPopupWindow(context, checkView,
                300, R.style.anim_alpha_from_center, true, null);
        popCheck.showAtLocation(Utils.getRootView(context),
                Gravity.CENTER, 0, 0);
    }

    /**
     * 点击操作
     *
     * @param checkView
     */
    private void checkClick(View checkView) {
        // Wires the code popup: the phone field shows App.JMESSAGE_NAME masked and read-only, the
        // code label requests a code, and the confirm button checks it.
        RelativeLayout rl_canle = checkView.findViewById(R.id.rl_canle);
        EditText phones = checkView.findViewById(R.id.phone);
        EditText code = checkView.findViewById(R.id.code);
        String sub = App.JMESSAGE_NAME;
        // Keeps chars 0-2 and 7-10 of the phone, so "12345678901" shows as "123****8901"; a value
        // shorter than 11 chars makes substring throw.
        phones.setText(sub.substring(0, 3) + "****" + sub.substring(7, 11));
        phones.setEnabled(false);
        text_code = checkView.findViewById(R.id.text_code);
        // code and text_code are captured here so the listeners below can read them later.
        TextView sure_code = checkView.findViewById(R.id.sure_code);

        rl_canle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popCheck.dismiss();
            }
        });

        text_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCode(text_code);
            }
        });

        sure_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCheck(code);
            }
        });
    }

    /**
     * Checks the typed code against codeData and, on a match, closes the popup, clears the field
     * and sends the request chosen by caseEnd.
     */
    private void startCheck(EditText codetxt) {
        //验证---------
        String codes = codetxt.getText().toString().trim();
        if (codes.isEmpty()) {
            Toast.makeText(context, "请先输入验证码", Toast.LENGTH_SHORT).show();
        } else {
            // String.equals with a null codeData returns false, so no submission can go out before
            // a code has been received.
            if (!codes.equals(codeData)) {
                Toast.makeText(context, "验证码不正确", Toast.LENGTH_SHORT).show();
            } else {
                popCheck.dismiss();
                codetxt.setText("");

                // caseEnd 0 sends the complaint text from the first page; only the caseId and the
                // trimmed opinion are posted.
                if (caseEnd == 0) {
                    netDialog = MLoadingDialog.showAndCreateDialog(this);
                    Map<String, String> param = new HashMap<String, String>();
                    param.put("caseId", caseId + "");
                    param.put("opinion", feedback1.getText().toString().trim());
                    MyNetWork.getData("Customer/complaint", param, new IOnNetworkBack() {
                        @Override
                        public void onSuccess(JSONArray array, Object msg) {
                            MLoadingDialog.closeDialog(netDialog);
                            final CommomDialog dialog = new CommomDialog(CaseBackActivity.this, " 提交成功");
                            dialog.show();
                            dialog.setButtonInVisible(false);
                            dialog.setNoTitle();
                            dialog.setIcoCancelVisible(true, null);
                            dialog.setIcoBefVisible(true, R.drawable.success_3x);
                            // The success dialog closes itself after 2000 ms through the message
                            // queue of rl_img.
                            rl_img.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                }
                            }, 2000);
                        }

                        @Override
                        public void onFail(String msg) {
                            Toast.makeText(context, msg.split(";", 2)[1], Toast.LENGTH_SHORT).show();
                            MLoadingDialog.closeDialog(netDialog);
                        }

                        @Override
                        public void onError(Exception e) {
                            MLoadingDialog.closeDialog(netDialog);
                        }
                    });
                } else if (caseEnd == 1) {
                    // The score is the plain mean of the three bars: 5, 4 and 3 give 4.0, while 5
                    // with two untouched bars gives about 1.67.
                    float scor = (num1 + num2 + num3) / 3;
                    netDialog = MLoadingDialog.showAndCreateDialog(this);
                    Map<String, String> param = new HashMap<String, String>();
                    param.put("caseId", caseId + "");
                    param.put("scoring", scor + "");
                    param.put("content", feedback2.getText().toString().trim());
                    MyNetWork.getData("Customer/evaluation", param, new IOnNetworkBack() {
                        @Override
                        public void onSuccess(JSONArray array, Object msg) {
                            MLoadingDialog.closeDialog(netDialog);
                            final CommomDialog dialog = new CommomDialog(CaseBackActivity.this, " 提交成功");
                            dialog.show();
                            dialog.setButtonInVisible(false);
                            dialog.setNoTitle();
                            dialog.setIcoCancelVisible(true, null);
                            dialog.setIcoBefVisible(true, R.drawable.success_3x);
                            rl_img.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                }
                            }, 2000);
                        }

                        @Override
                        public void onFail(String msg) {
                            Toast.makeText(context, msg.split(";", 2)[1], Toast.LENGTH_SHORT).show();
                            MLoadingDialog.closeDialog(netDialog);
                        }

                        @Override
                        public void onError(Exception e) {
                            MLoadingDialog.closeDialog(netDialog);
                        }
                    });
                }

            }
        }
    }

    /**
     * Starts a 60-second countdown on the label and requests an SMS code for App.JMESSAGE_NAME at
     * the same time; the label cannot start a second countdown until the thread ends.
     */
    private void getCode(TextView text) {
        // A live thread means a countdown is running, so repeated taps neither restart it nor
        // request another code.
        if (codeThread != null && codeThread.isAlive()) {
            return;
        }
        // Shows the starting value at once, before the first -9 message arrives.
        text.setText("重新发送(" + count + ")");
        codeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Sends one -9 per second, 60 in all; the handler does the counting itself through
                // count.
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
                // Always sent after the loop, so the label is re-enabled whether the countdown ran
                // out or was interrupted.
                handler.sendEmptyMessage(-8);
            }
        });
        codeThread.start();
        Map<String, String> param = new HashMap<String, String>();
        param.put("mobile", App.JMESSAGE_NAME);
        param.put("type", "yanzheng");

        MyNetWork.getData("index/getcode", param, new IOnNetworkBack() {
            @Override
            public void onSuccess(JSONArray array, Object msg) {
                // The code is stored as the text of msg; the array part of the response is
                // ignored.
                codeData = msg + "";
            }

            @Override
            public void onFail(String msg) {
                Toast.makeText(context, msg.split(";", 2)[1], Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Exception e) {
                // Interrupting the countdown makes the thread send -8, so the label is reset at
                // once and the user can try again.
                if (codeThread != null) {
                    codeThread.interrupt();
                }
                Toast.makeText(context, "获取验证码失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Serves the three pre-built pages; because the same view objects are added back on each
     * visit, text typed in a form survives page switches.
     */
    class MyAdapter extends PagerAdapter {

        private List<View> data;

        public MyAdapter(List<View> data) {
            this.data = data;
        }

        /**
         * 返回页卡数量
         */
        @Override
        public int getCount() {
            return data.size();
        }

        /**
         * 判断view和object是不是一个组建
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity is the correct match.
            return view == object;
        }

        /**
         * 销毁当前的条目
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the stored view for that position so it can be added again later without a
            // parent conflict.
            container.removeView(data.get(position));
        }

        /**
         * 显示条目所对应的view，将view添加到ViewPager中，并返回
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view is both attached and returned as the key that isViewFromObject compares.
            container.addView(data.get(position));
            return data.get(position);
        }
    }

    /**
     * Builds a contact dialog for the tapped lawyer with a call button and a chat button; any
     * exception, such as a missing tag or field, is printed and no dialog appears.
     */
    class OnManClick implements View.OnClickListener {
        private JSONArray mdata;

        @Override
        public void onClick(View view) {
            try {
                // The tag is the index set in addLawyerImage and matches the position of this
                // lawyer in mdata.
                int posTag = (Integer) view.getTag(R.id.activity_case_back);
                LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.case_list_pop, null);
                final JSONObject jsonObject = mdata.getJSONObject(posTag);
                ((TextView) (linearLayout.findViewById(R.id.head_label))).setText(jsonObject.getString("realname").substring(jsonObject.getString("realname").length() - 1, jsonObject.getString("realname").length()));
                // The letter label is shown by default; the image replaces it only after Glide
                // loads the avatar successfully.
                linearLayout.findViewById(R.id.head_image).setVisibility(View.GONE);
                if (jsonObject.getString("avatar") == null || jsonObject.getString("avatar").equals("") || jsonObject.getString("avatar").equals("null")) {
                } else {
                    Glide.with(linearLayout.getContext())
                            .load(jsonObject.getString("avatar"))
                            .listener(new RequestListener<String, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                    // Returning false lets Glide handle the failure normally, so
                                    // the letter label stays visible.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    linearLayout.findViewById(R.id.head_image).setVisibility(View.VISIBLE);
                                    linearLayout.findViewById(R.id.head_label).setVisibility(View.GONE);

                                    // Returning false lets Glide still place the image into
                                    // head_image after the views are swapped.
                                    return false;
                                }
                            })
                            .dontAnimate()
                            .into((ImageView) linearLayout.findViewById(R.id.head_image));
                }
                ((TextView) (linearLayout.findViewById(R.id.name))).setText(jsonObject.getString("realname") + "律师");
                // The dialog reference is final so the two button listeners can close it after
                // starting their activity.
                final AlertDialog dialog = Utils.myCustomerDialog(linearLayout, context);
                linearLayout.findViewById(R.id.phone_normal).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // ACTION_DIAL opens the dialer with the lawyer's account as the
                            // number; it does not place the call.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + jsonObject.getString("account")));
                            startActivity(intent);
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                linearLayout.findViewById(R.id.chat).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Log.v("phone is ", jsonObject.getString("account"));
                            // The chat screen gets the display name with the lawyer suffix, the
                            // account as the messaging id, and the avatar text, which may be empty
                            // or "null".
                            Intent intent = new Intent(view.getContext(), ChatList.class);
                            intent.putExtra("name", jsonObject.getString("realname") + "律师");
                            intent.putExtra("jmessage", jsonObject.getString("account"));
                            intent.putExtra("avatar", jsonObject.getString("avatar"));
                            startActivity(intent);
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Must receive the same lawyer array that setData walks, or the avatar indices will point
         * at the wrong entries.
         */
        public void setMdata(JSONArray data) {
            this.mdata = data;
        }
    }
}
