/*
 * Hosts the main screen: a five-page pager switched from a bottom bar, with login restore, chat
 * login, a phone permission request and a press-back-twice exit. onCreate copies stored login
 * values into App and starts MIMService, then builds the pager and bottom bar and logs into the
 * JMessage client with App.JMESSAGE_NAME, so initApplication has to run first. After that it
 * creates the permission helper and honours an optional "page" intent extra. bottomClick is the
 * one place that recolours the tab icons and moves the pager. The fragments array is shared by the
 * adapter and changeFragToFragOffset2.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import customer.lcoce.rongxinlaw.lcoce.App;
import customer.lcoce.rongxinlaw.lcoce.Interface.IDoSomething;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.fragment.ConsultCenter;
import customer.lcoce.rongxinlaw.lcoce.fragment.FragmentLawService;
import customer.lcoce.rongxinlaw.lcoce.fragment.FragmentService;
import customer.lcoce.rongxinlaw.lcoce.fragment.Home;
import customer.lcoce.rongxinlaw.lcoce.fragment.Me;
import customer.lcoce.rongxinlaw.lcoce.service.MIMService;
import customer.lcoce.rongxinlaw.lcoce.utils.MPermissions;
import customer.lcoce.rongxinlaw.lcoce.utils.NoScrollViewPager;
import customer.lcoce.rongxinlaw.lcoce.utils.SystemUtil;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "MainActivity";

    Activity act;
    /**
     * True during the two seconds after a first back press; mHandler's delayed message resets it,
     * and a back press while it is true leaves the app.
     */
    boolean isExit = false;

    LayoutInflater inflater;

    LinearLayout bottomMain;
    LinearLayout bottomCaseList;
    private RelativeLayout bottomConsulting;
    LinearLayout bottomTools;
    LinearLayout bottomMine;
    NoScrollViewPager mainViewPager;

    private FragmentManager fm = null;
    /**
     * One slot per pager position 0 to 4; getCount returns its length, so the pager always has
     * five pages, filled lazily by getItem or instantiateItem.
     */
    private Fragment[] fragments = {null, null, null, null, null};
    /**
     * Created in onCreate; its only message is the delayed one that exit posts.
     */
    Handler mHandler;

    /**
     * Hidden at startup by initJMessage and cleared by the callback given to the Me page.
     */
    public TextView unread;

    private MyFragmentPagerAdapter pagerAdapter;
    private PopupWindow popCheck;
    private View checkView;

    /**
     * Created once in initPhonePermission and then used by onResume and
     * onRequestPermissionsResult.
     */
    private MPermissions phonePermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        act = this;

        // 读取登录信息并启动服务
        initApplication();

        // fm must be set before init, which passes it to the pager adapter.
        fm = getSupportFragmentManager();

        inflater = getLayoutInflater();

        // Must precede the page switch below, since bottomClick reads the bottom views and the
        // pager that init assigns.
        init();

        // 极光消息：初始化并检查登录
        initJMessage();


        // Creates the helper during onCreate, which always comes before the first onResume that
        // uses it.
        initPhonePermission();

        // Any message ends the exit window by clearing isExit; the handler is created on the main
        // thread and runs there.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                isExit = false;
            }
        };

        // 跳转
        int page = getIntent().getIntExtra("page", -1);
        // A "page" of 0, 1, 3 or 4 selects that tab, and 2 shows the consultation centre (pager
        // page 2, which no tab selects). Any other value except -1 falls back to the home tab. -1, which is also the default when the
        // extra is absent, skips the switch.
        if (page != -1) {
            // Starts as the home tab, which is what the default branch leaves in place.
            View view = bottomMain;
            switch (page) {
                case 0:
                    view = bottomMain;
                    break;
                case 1:
                    view = bottomCaseList;
                    break;
                case 2:
                    // Moves the pager without bottomClick, so the tab icons keep their current
                    // look; the return skips the bottomClick below.
                    mainViewPager.setCurrentItem(2, false);
                    return;
                case 3:
                    view = bottomTools;
                    break;
                case 4:
                    view = bottomMine;
                    break;
                default:
                    break;
            }
            bottomClick(view);
        }

    }

    /**
     * Boolean.parseBoolean gives true only for "true" in any letter case, so a null or any other
     * stored value leaves the App fields untouched. When it is true, the token, ids, names and
     * avatar are copied into App and LOGIN_STATE becomes HAVE_LOGIN.
     */
    private void initApplication() {
        // TOKEN 初始化
        Log.d(TAG, "initApplication: isLogin=" + Utils.getPreference(this, "is_login"));
        if (Boolean.parseBoolean(Utils.getPreference(this, "is_login"))) {
            // 已登陆，初始化TOKEN
            App.TOKEN = Utils.getPreference(this, "token");
            App.USERID = Utils.getPreference(this, "user_id");
            App.USER_NAME = Utils.getPreference(this, "user_name");
            App.JMESSAGE_NAME = Utils.getPreference(this, "jmessage_name");
            App.LOGIN_STATE = App.LoginState.HAVE_LOGIN;
            App.AVATAR=Utils.getPreference(this,"avatar");

            Log.d("initApplication", "Phone=" + App.JMESSAGE_NAME);
        }
        // 启动Service
        Intent intent = new Intent(this, MIMService.class);
        // The service is started whether or not the user is logged in.
        startService(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "initPermissions.getReqStatus():" + initPermissions.getReqStatus());
        // Asks for the phone state permission only while initPermissions reports STATUS_GRANTED.
        // Request code 256 must match the check in onRequestPermissionsResult.
        if (initPermissions.getReqStatus() == MPermissions.STATUS_GRANTED) {
            phonePermission.reqPermission(256, "android.permission.READ_PHONE_STATE");
        }

    }

    /**
     * 初始化权限请求 ============
     */
    private void initPhonePermission() {
        // The null check makes repeated calls reuse one helper instead of replacing its callback.
        if (phonePermission == null) {
            phonePermission = MPermissions.init(this, new MPermissions.ICalllback() {
                @Override
                public void onSuccess() {
                    // 初始化设备id
                    App.UUID = Utils.getDeviceId(MainActivity.this);

                    String TAG = "系统参数：";
                    Log.e(TAG, "手机厂商：" + SystemUtil.getDeviceBrand());
                    Log.e(TAG, "手机型号：" + SystemUtil.getSystemModel());
                    Log.e(TAG, "手机当前系统语言：" + SystemUtil.getSystemLanguage());
                    Log.e(TAG, "Android系统版本号：" + SystemUtil.getSystemVersion());
                    Log.e(TAG, "手机IMEI：" + SystemUtil.getIMEI(getApplicationContext()));


                }

                @Override
                public void onFail() {
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, "requestCode:" + requestCode);
        // Other request codes reach only the superclass and are not passed to the phone helper.
        if (requestCode == 256) {
            phonePermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity as a JMessage event receiver so no events arrive after it is
        // destroyed.
        JMessageClient.unRegisterEventReceiver(this);
    }

    /**
     * 极光初始化
     */
    public void initJMessage() {
        // The registration ID is read only for logging.
        String registrationID = JPushInterface.getRegistrationID(this);
        Log.i(TAG, "REGISTRATION ID: " + registrationID);

        // JMESSAGE_NAME serves as both user name and password; it holds whatever initApplication
        // left in App earlier in onCreate.
        JMessageClient.login(App.JMESSAGE_NAME, App.JMESSAGE_NAME, new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                Log.i(TAG, "gotResult: responseCode=" + responseCode + " responseMessage=" + responseMessage);
                // 0 登陆成功
                if (responseCode == 0) {
                    // 2 修改聊天服务的name
                    UserInfo userInfo = JMessageClient.getMyInfo();
                    // Only after a successful login (code 0) is the IM nickname replaced by the
                    // stored "name" preference and pushed with updateMyInfo; other codes are only
                    // logged.
                    String name = Utils.getPreference(MainActivity.this, "name");
                    userInfo.setNickname(name);

                    JMessageClient.updateMyInfo(UserInfo.Field.nickname, userInfo, new BasicCallback() {
                        @Override
                        public void gotResult(int i, String s) {
                            // A result of 0 means the nickname was saved; any other code is logged
                            // together with its message.
                            if (i == 0) {
                                Log.i(TAG, "gotResult: 修改个人IM资料nickname完成");
                            } else {
                                Log.i(TAG, "gotResult: 修改个人IM资料nickname失败");
                                Log.i(TAG, "gotResult: i=" + i + " s=" + s);
                            }
                        }
                    });

                }
            }
        });
        // 消息提示隐藏
        unread = (TextView) findViewById(R.id.unread);
        // Runs right after the login request is sent, without waiting for its result, so the badge
        // starts hidden on every launch.
        unread.setVisibility(View.GONE);
    }

    /**
     * Handles a JMessage MessageEvent: logs the response code and description, then branches on
     * the message content type. Each case casts getContent() to the class that matches that type
     * before reading from it.
     */
    public void onEvent(MessageEvent event) {
        int code = event.getResponseCode();
        String desc = event.getResponseDesc();
        Log.d(TAG, "onEvent: code--" + code + "  desc---" + desc);

        final cn.jpush.im.android.api.model.Message msg = event.getMessage();
        // The message taken from the event must be non-null here, since getContentType is called
        // on it without a check.
        switch (msg.getContentType()) {
            case text:
                //处理文字消息
                TextContent textContent = (TextContent) msg.getContent();
                textContent.getText();
                msg.getFromUser().getNickname();
                Log.d(TAG, "onEvent: UserInfo->" + msg.getFromUser().toString());

                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });


                break;
            case image:
                //处理图片消息
                ImageContent imageContent = (ImageContent) msg.getContent();
                imageContent.getLocalPath();//图片本地地址
                imageContent.getLocalThumbnailPath();//图片对应缩略图的本地地址
                break;
            case voice:
                //处理语音消息
                VoiceContent voiceContent = (VoiceContent) msg.getContent();
                voiceContent.getLocalPath();//语音文件本地地址
                voiceContent.getDuration();//语音文件时长
                break;
            case custom:
                //处理自定义消息
                CustomContent customContent = (CustomContent) msg.getContent();
                //获取自定义消息的值
                customContent.getNumberValue("custom_num");
                customContent.getBooleanValue("custom_boolean");
                customContent.getStringValue("custom_string");
                break;
            case eventNotification:
                //处理事件提醒消息
                EventNotificationContent eventNotificationContent = (EventNotificationContent)
                        msg.getContent();
                switch (eventNotificationContent.getEventNotificationType()) {
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    // 初始化界面
    void init() {
        // Listeners are attached before the adapter is set; the adapter takes fm, so fm must
        // already be assigned.
        mainViewPager = (NoScrollViewPager) findViewById(R.id.main_view_pager);
        addClickListener();
        pagerAdapter = new MyFragmentPagerAdapter(fm);
        // An offscreen limit of 4 keeps all five pages in memory, because from any page the other
        // four lie within four positions, for example pages 1 to 4 seen from page 0.
        mainViewPager.setAdapter(pagerAdapter);
        // 设置整个缓存
        mainViewPager.setOffscreenPageLimit(4);
    }

    // 底部导航事件
    public void addClickListener() {
        // Each bottom view is kept in a field because bottomClick compares the clicked view
        // against these references with ==.
        bottomMain = (LinearLayout) findViewById(R.id.main);

        bottomCaseList = (LinearLayout) findViewById(R.id.case_list);

        bottomConsulting = (RelativeLayout) findViewById(R.id.consulting);

        bottomTools = (LinearLayout) findViewById(R.id.toolsCenter);

        bottomMine = (LinearLayout) findViewById(R.id.mine);

        bottomMain.setOnClickListener(this);

        bottomCaseList.setOnClickListener(this);

        bottomConsulting.setOnClickListener(this);

        bottomTools.setOnClickListener(this);

        bottomMine.setOnClickListener(this);
    }

    @Override

    public void onClick(View view) {
        // Every bottom-bar click goes through bottomClick, the same path the "page" extra uses.
        bottomClick(view);
    }

    /**
     * Each tab branch gives its own tab the checked drawable and submit_normal_color, sets the
     * other three to unchecked and grey, then jumps to its page without animation: main goes to 0,
     * case list to 1, tools to 3, mine to 4. Pager position 2 has no tab; the consulting view
     * opens QuickServiceActivity and leaves pager and icons as they are. A view that matches none
     * of the five does nothing.
     */
    private void bottomClick(View view) {
        if (view == bottomMain) {
            ((ImageView) bottomMain.findViewById(R.id.main_image)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.home_check3x));
            ((TextView) bottomMain.findViewById(R.id.main_text)).setTextColor(getResources().getColor(R.color.submit_normal_color));
            ((ImageView) bottomCaseList.findViewById(R.id.case_list_image)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.case_uncheck3x));
            ((TextView) bottomCaseList.findViewById(R.id.case_list_text)).setTextColor(getResources().getColor(R.color.case_list_template_grey));
            ((ImageView) bottomTools.findViewById(R.id.message_image)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.no_mes3x));
            ((TextView) bottomTools.findViewById(R.id.message_text)).setTextColor(getResources().getColor(R.color.case_list_template_grey));
            ((ImageView) bottomMine.findViewById(R.id.mine_image)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.mine_uncheck3x));
            ((TextView) bottomMine.findViewById(R.id.mine_text)).setTextColor(getResources().getColor(R.color.case_list_template_grey));

            mainViewPager.setCurrentItem(0, false);
        } else if (view == bottomCaseList) {
            ((ImageView) bottomMain.findViewById(R.id.main_image)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.home_uncheck3x));
            ((TextView) bottomMain.findViewById(R.id.main_text)).setTextColor(getResources().getColor(R.color.case_list_template_grey));
            ((ImageView) bottomCaseList.findViewById(R.id.case_list_image)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.case_check3x));
            ((TextView) bottomCaseList.findViewById(R.id.case_list_text)).setTextColor(getResources().getColor(R.color.submit_normal_color));
            ((ImageView) bottomTools.findViewById(R.id.message_image)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.no_mes3x));
            ((TextView) bottomTools.findViewById(R.id.message_text)).setTextColor(getResources().getColor(R.color.case_list_template_grey));
            ((ImageView) bottomMine.findViewById(R.id.mine_image)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.mine_uncheck3x));
            ((TextView) bottomMine.findViewById(R.id.mine_text)).setTextColor(getResources().getColor(R.color.case_list_template_grey));

            mainViewPager.setCurrentItem(1, false);

        } else if (view == bottomConsulting) {
            // 跳转快速服务页面
            Intent intent = new Intent(MainActivity.this, QuickServiceActivity.class);
            startActivity(intent);
            // Zero animation ids turn off the transition when QuickServiceActivity opens.
            overridePendingTransition(0, 0);
        } else if (view == bottomTools) {
            ((ImageView) bottomMain.findViewById(R.id.main_image)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.home_uncheck3x));
            ((TextView) bottomMain.findViewById(R.id.main_text)).setTextColor(getResources().getColor(R.color.case_list_template_grey));
            ((ImageView) bottomCaseList.findViewById(R.id.case_list_image)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.case_uncheck3x));
            ((TextView) bottomCaseList.findViewById(R.id.case_list_text)).setTextColor(getResources().getColor(R.color.case_list_template_grey));
            ((ImageView) bottomTools.findViewById(R.id.message_image)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.mes3x));
            ((TextView) bottomTools.findViewById(R.id.message_text)).setTextColor(getResources().getColor(R.color.submit_normal_color));
            ((ImageView) bottomMine.findViewById(R.id.mine_image)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.mine_uncheck3x));
            ((TextView) bottomMine.findViewById(R.id.mine_text)).setTextColor(getResources().getColor(R.color.case_list_template_grey));
            mainViewPager.setCurrentItem(3, false);
        } else if (view == bottomMine) {
            ((ImageView) bottomMain.findViewById(R.id.main_image)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.home_uncheck3x));
            ((TextView) bottomMain.findViewById(R.id.main_text)).setTextColor(getResources().getColor(R.color.case_list_template_grey));
            ((ImageView) bottomCaseList.findViewById(R.id.case_list_image)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.case_uncheck3x));
            ((TextView) bottomCaseList.findViewById(R.id.case_list_text)).setTextColor(getResources().getColor(R.color.case_list_template_grey));
            ((ImageView) bottomTools.findViewById(R.id.message_image)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.no_mes3x));
            ((TextView) bottomTools.findViewById(R.id.message_text)).setTextColor(getResources().getColor(R.color.case_list_template_grey));
            ((ImageView) bottomMine.findViewById(R.id.mine_image)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.mine_check3x));
            ((TextView) bottomMine.findViewById(R.id.mine_text)).setTextColor(getResources().getColor(R.color.submit_normal_color));
            mainViewPager.setCurrentItem(4, false);
        }

    }

    /**
     * Pager adapter over the five-slot fragments array.
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Creates each page on first request and caches it in fragments, so later calls for
            // the same position return the same instance; getCount keeps positions within 0 to 4.
            switch (position) {
                case 0:
                    if (fragments[0] == null)
                        fragments[0] = new Home();
                    break;
                case 1:
                    if (fragments[1] == null)
                        fragments[1] = new FragmentLawService();
                    break;
                case 2:
                    if (fragments[2] == null)
                        fragments[2] = new ConsultCenter();

                    break;
                case 3:
                    if (fragments[3] == null)
                        fragments[3] = new FragmentService();
                    break;
                case 4:
                    if (fragments[4] == null) {
                        fragments[4] = new Me();
                        // fragment 界面调用activity 界面
                        ((Me) fragments[4]).setDoSomething(new IDoSomething() {
                            @Override
                            public void doSomething(Object object) {
                                // 消息图标隐藏
                                unread.setText("");
                                unread.setVisibility(View.GONE);
                            }
                        });
                    }

                    break;
            }
            return fragments[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Fragments restored by the FragmentManager skip getItem, so the array and the Me
            // callback are refreshed here as well.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments[position] = fragment;
            // Sets a new callback on every instantiation, replacing the one set in getItem.
            if (fragment instanceof Me) {
                ((Me) fragment).setDoSomething(new IDoSomething() {
                    @Override
                    public void doSomething(Object object) {
                        unread.setText("");
                        unread.setVisibility(View.GONE);
                    }
                });
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Always five, the array length, even while some slots are still null.
            return fragments.length;
        }
    }

    // 拦截返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key super is skipped, so only the exit prompt runs and the default back
        // handling does not take place here.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //监控/拦截/屏蔽返回键
            exit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    // 再按一次退出应用
    public void exit() {

        // A first press at time 0 sets isExit and posts a message due about 2000 ms later. A
        // second press before then goes home and ends the process; after it, the flag is false
        // again and the toast shows once more.
        if (!isExit) {

            isExit = true;

            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();

            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            // 回到桌面后退出
            Intent home = new Intent(Intent.ACTION_MAIN);
            // Launching the home screen first puts the task in the background before System.exit
            // ends the process.
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            System.exit(0);
            System.gc();
        }

    }

    // 切换到案件列表页，并跳转到其中指定的子页
    public void changeFragToFragOffset2(Object data) {
        // data must be a non-null Integer or the unboxing throws. fragments[1] is set only after
        // the pager has instantiated position 1.
        int ticket = (Integer) data;
        // bottomClick runs first so the tab bar and pager show the case-list page before its
        // sub-page is changed.
        bottomClick(bottomCaseList);
        ((FragmentLawService) fragments[1]).changePageToX(ticket);
    }

}
