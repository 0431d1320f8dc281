/*
 * Drives the account and settings flows through Robolectric activities, against a LawServer
 * started on a free port with MyNetWork.HOST pointed at it. For the whole class, System.out is
 * redirected into the SMS buffer, so smsCode can pick out the newest code the server writes for a
 * phone; each test calls SMS.reset() just before asking for a code. The helpers build on each
 * other: mainOnMe resets App's static login state and opens MainActivity on Me, smsLogin continues
 * from there to a logged-in MainActivity, and open checks an intent's target before building it.
 * Waiting relies on AppStartTest's settle and waitFor, which run the main looper while MyNetWork
 * requests are still under way.
 */
package customer.lcoce.rongxinlaw.lcoce;

import static customer.lcoce.rongxinlaw.lcoce.AppStartTest.settle;
import static customer.lcoce.rongxinlaw.lcoce.AppStartTest.shot;
import static customer.lcoce.rongxinlaw.lcoce.AppStartTest.startedScreen;
import static customer.lcoce.rongxinlaw.lcoce.AppStartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.activity.AboutLvZheActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.ChangePasswordActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.Feedback;
import customer.lcoce.rongxinlaw.lcoce.activity.Login;
import customer.lcoce.rongxinlaw.lcoce.activity.LvZheServiceActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.MainActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.NewMessageActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.NewVersionActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.OrderEnutryActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.SetMyInfo;
import customer.lcoce.rongxinlaw.lcoce.activity.SetPassword;
import customer.lcoce.rongxinlaw.lcoce.activity.SetSomething;
import customer.lcoce.rongxinlaw.lcoce.activity.Setting;
import customer.lcoce.rongxinlaw.lcoce.activity.UserServiceActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.VerifyPhone;
import customer.lcoce.rongxinlaw.lcoce.fragment.FragmentComplaints;
import customer.lcoce.rongxinlaw.lcoce.fragment.Me;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.utils.SheardPreferenceUtil;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonArray;

import lawserver.LawServer;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The account and settings jobs as a person runs them from MainActivity's Me tab,
 * against the stand-in server. The SMS code is read where the person reads it: the stand-in
 * server's SMS line.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class JobsAccountTest {
    /**
     * Shared by every test in the class; it is started once in startServer and stopped once in
     * stopServer.
     */
    private static LawServer server;
    /**
     * Everything printed to System.out while the class runs piles up here. Only SMS.reset()
     * empties it, so smsCode has to look for the last match rather than the first.
     */
    private static final ByteArrayOutputStream SMS = new ByteArrayOutputStream();
    /**
     * The console stream as it was before startServer replaced it, so that stopServer can put it
     * back.
     */
    private static PrintStream out;

    @BeforeClass
    public static void startServer() throws Exception {
        // System.out is swapped before the server starts, so that every line the server prints,
        // SMS codes included, reaches SMS.
        out = System.out;
        // Autoflush is on, so each println lands in the buffer at once and a polling smsCode can
        // see it without waiting for a flush.
        System.setOut(new PrintStream(SMS, true, "UTF-8"));
        server = new LawServer(0);
        MyNetWork.HOST = "http://127.0.0.1:" + server.start() + "/api2/";
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Restores the console only after the server has stopped, so its last lines still go to
        // SMS.
        System.setOut(out);
    }

    /** The last SMS code the stand-in server sent to the phone. */
    private static String smsCode(String phone) throws Exception {
        // Matches the label, the phone, a word in parentheses, a colon and the digits, and
        // captures only the digits. If the output holds two lines for the same phone whose codes
        // are 1111 and then 2222, the loop below ends with "2222".
        Matcher m = Pattern.compile("短信验证码 " + phone + " \\(\\w+\\): (\\d+)").matcher(SMS.toString("UTF-8"));
        // Stays null when no line matches, which waitFor reads as "not yet".
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    /**
     * Fails with a clear class-name mismatch before anything is built. A null intent (no screen
     * started) throws instead.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** MainActivity as the start opens it, on the Me tab, with the phone state granted. */
    private static MainActivity mainOnMe() throws Exception {
        App.LOGIN_STATE = App.LoginState.LOGOUT; // a fresh start: App's fields outlive Robolectric's tests
        // Granted before MainActivity is built, so that its start-up request for phone state is
        // answered at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mine).performClick();
        // Gives the tab switch, and any request it starts, time to finish before the caller clicks
        // on Me's views.
        settle(300);
        return main;
    }

    /** Me's login button → Login's SMS tab; returns the MainActivity that Login opens. */
    private static MainActivity smsLogin(String phone) throws Exception {
        MainActivity main = mainOnMe();
        main.findViewById(R.id.login).performClick();
        Login login = open(Login.class, startedScreen(main));
        ((EditText) login.findViewById(R.id.phone_act)).setText(phone);
        // Clears older output, so that smsCode can only find the code sent by the click below.
        SMS.reset();
        login.findViewById(R.id.sendSms).performClick();
        // Polls for up to three seconds until the server has printed a code for this phone.
        waitFor(() -> smsCode(phone), 3000);
        // Lets the send-code response finish its work on the main thread before the code is typed.
        settle(200);
        ((EditText) login.findViewById(R.id.verifyCode)).setText(smsCode(phone));
        login.findViewById(R.id.login).performClick();
        // Login starts MainActivity only after the server accepts the code, so this waits for up
        // to five seconds for that intent.
        main = open(MainActivity.class, waitFor(() -> startedScreen(login), 5000));
        // The MainActivity that Login opened starts on its own default tab, so Me is chosen again
        // for the callers.
        main.findViewById(R.id.mine).performClick();
        settle(1000);
        return main;
    }

    /** Whether the server takes this password for the phone (Login's password call). */
    private static boolean passwordWorks(String phone, String password) throws Exception {
        // Calls the same endpoint that Login's password tab uses, directly through MyNetWork, so
        // the check does not depend on any screen.
        Map<String, String> p = new HashMap<>();
        p.put("username", phone);
        p.put("password", password);
        // A one-element array, so that the anonymous callback can write to it; null means no
        // answer yet.
        final Boolean[] got = {null};
        MyNetWork.getData("Index/user_login", p, new IOnNetworkBack() {
            @Override
            public void onSuccess(JSONArray data, Object msg) {
                got[0] = true;
            }

            @Override
            public void onFail(String msg) {
                got[0] = false;
            }

            // An error leaves got[0] null, so waitFor's assertNotNull fails after three seconds.
            @Override
            public void onError(Exception e) {
            }
        });
        // Returns true when the server accepts the password and false when it refuses it.
        return waitFor(() -> got[0], 3000);
    }

    @Test
    public void smsLoginKeepsTheSessionThatMainRestores() throws Exception {
        MainActivity main = smsLogin("13911112222");
        shot(main, "me-after-sms-login");
        assertEquals(App.LoginState.HAVE_LOGIN, App.LOGIN_STATE);
        // Kept so that the restored value can be compared with it after the in-memory session is
        // wiped.
        String token = App.TOKEN;
        assertFalse(token.isEmpty());
        assertEquals("13911112222", Utils.getPreference(main, "jmessage_name"));
        // Clearing the token and the state in memory is what a new process would start with; the
        // next MainActivity must rebuild both from what the login saved.
        App.TOKEN = "";
        App.LOGIN_STATE = App.LoginState.LOGOUT;
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(token, App.TOKEN);
        assertEquals(App.LoginState.HAVE_LOGIN, App.LOGIN_STATE);
    }

    @Test
    public void passwordLoginRefusesAWrongPassword() throws Exception {
        MainActivity main = mainOnMe();
        main.findViewById(R.id.login).performClick();
        Login login = open(Login.class, startedScreen(main));
        // Switches Login to the phone-and-password form; the phone and password fields below
        // belong to it.
        login.findViewById(R.id.login_normal).performClick();
        ((EditText) login.findViewById(R.id.phone_normal)).setText("13800138000");
        ((EditText) login.findViewById(R.id.password)).setText("654321");
        login.findViewById(R.id.login).performClick();
        TextView refusal = login.findViewById(R.id.phone_geshi);
        // waitFor stops only on a non-null value, so the ternary turns "not yet shown" into null
        // rather than false.
        waitFor(() -> "账号或密码错误".equals(refusal.getText().toString()) ? true : null, 3000);
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.login).performClick();
        open(MainActivity.class, waitFor(() -> startedScreen(login), 5000));
        assertEquals(App.LoginState.HAVE_LOGIN, App.LOGIN_STATE);
        // The phone number used to log in also becomes App.JMESSAGE_NAME.
        assertEquals("13800138000", App.JMESSAGE_NAME);
    }

    @Test
    public void registerThroughVerifyPhoneAndSetPassword() throws Exception {
        MainActivity main = mainOnMe();
        main.findViewById(R.id.login).performClick();
        Login login = open(Login.class, startedScreen(main));
        login.findViewById(R.id.register).performClick();
        VerifyPhone verify = open(VerifyPhone.class, startedScreen(login));
        ((EditText) verify.findViewById(R.id.phone)).setText("13933334444");
        SMS.reset();
        // On this screen verifyCode is the send-code control; the code itself is typed into
        // R.id.code.
        verify.findViewById(R.id.verifyCode).performClick();
        ((EditText) verify.findViewById(R.id.code)).setText(waitFor(() -> smsCode("13933334444"), 3000));
        verify.findViewById(R.id.verify).performClick();
        SetPassword set = open(SetPassword.class, waitFor(() -> startedScreen(verify), 3000));
        ((EditText) set.findViewById(R.id.pwd_one)).setText("abc12345");
        ((EditText) set.findViewById(R.id.pwd_two)).setText("abc12354");
        set.findViewById(R.id.sure).performClick();
        settle(300);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // The mismatch leaves SetPassword without starting any screen.
        assertNull(startedScreen(set));
        ((EditText) set.findViewById(R.id.pwd_two)).setText("abc12345");
        shot(set, "set-password");
        set.findViewById(R.id.sure).performClick();
        open(MainActivity.class, waitFor(() -> startedScreen(set), 3000));
        // Checks the new password against the server directly, not just that a screen opened.
        assertTrue(passwordWorks("13933334444", "abc12345"));
    }

    @Test
    public void changePasswordThenLogOut() throws Exception {
        MainActivity main = smsLogin("13955556666");
        main.findViewById(R.id.set).performClick();
        Setting setting = open(Setting.class, startedScreen(main));
        setting.findViewById(R.id.updatePass).performClick();
        ChangePasswordActivity change = open(ChangePasswordActivity.class, startedScreen(setting));
        SMS.reset();
        // rl_code asks the server to send a code to the logged-in phone.
        change.findViewById(R.id.rl_code).performClick();
        ((EditText) change.findViewById(R.id.code)).setText(waitFor(() -> smsCode("13955556666"), 3000));
        // Lets the send-code response finish before the new passwords are typed.
        settle(200);
        ((EditText) change.findViewById(R.id.newpassword)).setText("newpass1");
        ((EditText) change.findViewById(R.id.surepassword)).setText("newpass1");
        shot(change, "change-password");
        change.findViewById(R.id.sure).performClick();
        open(MainActivity.class, waitFor(() -> startedScreen(change), 3000));
        assertEquals("修改密码成功！", ShadowToast.getTextOfLatestToast());
        // This call logs the phone in a second time, and the session check on the next lines
        // depends on that.
        assertTrue(passwordWorks("13955556666", "newpass1"));

        // That login elsewhere ended this session: the server's refusal is shown without its status.
        setting.findViewById(R.id.yiian).performClick();
        Feedback feedback = open(Feedback.class, startedScreen(setting));
        feedback.findViewById(R.id.rl_new).performClick();
        ((EditText) feedback.findViewById(R.id.feedback)).setText("希望增加夜间模式");
        // rl_head_img sends the feedback; with the session gone, the refusal comes back as the
        // toast awaited below.
        feedback.findViewById(R.id.rl_head_img).performClick();
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()) ? true : null, 3000);

        shot(setting, "setting");
        setting.findViewById(R.id.logout).performClick();
        // Logging out closes Setting at once.
        assertTrue(setting.isFinishing());
        assertEquals(App.LoginState.LOGOUT, App.LOGIN_STATE);
        // A fresh MainActivity must find no saved session, so App.TOKEN stays empty instead of
        // being restored as it was in smsLoginKeepsTheSessionThatMainRestores.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("", App.TOKEN);
    }

    @Test
    public void profileNameAndAvatar() throws Exception {
        MainActivity main = smsLogin("13977778888");
        main.findViewById(R.id.personDetail).performClick();
        // The controller is kept so that pause and resume can be run later, as when the user comes
        // back to this screen.
        ActivityController<SetMyInfo> screen = Robolectric.buildActivity(SetMyInfo.class, startedScreen(main)).setup();
        SetMyInfo info = screen.get();
        info.findViewById(R.id.ll_name).performClick();
        SetSomething name = open(SetSomething.class, startedScreen(info));
        ((EditText) name.findViewById(R.id.text)).setText("张三");
        name.findViewById(R.id.head_view_right_text).performClick();
        // SetSomething finishes only after the server accepts the name.
        waitFor(() -> name.isFinishing() ? true : null, 3000);
        screen.pause().resume(); // back from SetSomething
        assertEquals("张三", ((TextView) info.findViewById(R.id.name)).getText().toString());

        // A new avatar: a photo from the camera, cropped, then uploaded.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Drains every screen started for a result so far, so that the next one read is the
        // camera.
        while (shadowOf(info).getNextStartedActivityForResult() != null) {
            // passes over the screens started so far
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // MConfig's folders were fixed by the test that loaded it first: they lead to this test's storage.
        Path root = new File(MConfig.IMAGE_CACHE_PATH).toPath().getParent();
        // The storage of this test's application; MConfig's cached root may point at a folder from
        // an earlier test.
        Path mine = info.getExternalFilesDir(null).toPath();
        // When the roots differ, any existing folder is moved aside under a name made unique by
        // nanoTime, and a symbolic link to this test's storage takes its place. Files written
        // under MConfig's paths then land where this test can reach them.
        if (!root.equals(mine)) {
            if (Files.exists(root)) {
                Files.move(root, root.resolveSibling("old" + System.nanoTime()));
            }
            Files.createSymbolicLink(root, mine);
        }
        // Opens a popup with the photo choices; it is read below as the application's latest popup
        // window.
        info.findViewById(R.id.headImg).performClick();
        SetMyInfo i = info;
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.useCamera).performClick();
        Intent camera = shadowOf(i).getNextStartedActivityForResult().intent;
        // An OK camera result with an empty intent is enough for SetMyInfo to go on and start the
        // crop.
        shadowOf(i).receiveResult(camera, Activity.RESULT_OK, new Intent());
        Intent crop = shadowOf(i).getNextStartedActivityForResult().intent;
        // The crop output uri says where SetMyInfo expects the cropped picture to be.
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream o = new FileOutputStream(output.getPath())) {
            // A 40×40 PNG stands for the cropped picture; it is written before the result is
            // delivered, so the upload finds a file.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        shadowOf(i).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(output));
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()) ? true : null, 5000);
        settle(300);
        // After the upload, the cached profile holds the avatar as a URL.
        assertTrue(SheardPreferenceUtil.getCachePersonInfo(i).avatar.startsWith("http"));
        screen.pause().resume();
        assertEquals("张三", ((TextView) i.findViewById(R.id.name)).getText().toString()); // the upload kept the new name
        shot(i, "set-my-info");

        // A pull on Me whose answer comes after Me has gone changes nothing.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.refLayout))).onRefresh();
        // A copy of the list, so that removing fragments does not change the list being looped
        // over.
        for (Fragment f : new ArrayList<>(main.getSupportFragmentManager().getFragments())) {
            if (f instanceof Me) {
                // commitNow removes Me at once, before the refresh's answer can come back.
                main.getSupportFragmentManager().beginTransaction().remove(f).commitNow();
            }
        }
        // The answer arrives after Me is gone; the test passes as long as handling it throws
        // nothing.
        settle(1000);
    }

    @Test
    public void settingsPages() throws Exception {
        MainActivity main = smsLogin("13900001111");
        main.findViewById(R.id.set).performClick();
        Setting setting = open(Setting.class, startedScreen(main));

        setting.findViewById(R.id.newmessage).performClick();
        NewMessageActivity alerts = open(NewMessageActivity.class, startedScreen(setting));
        alerts.findViewById(R.id.switch_voice).performClick();
        boolean sound = Utils.getPreferenceBoolean(alerts, "new_msg_sound");
        // Two clicks: the second must store the opposite of what the first left, so each click
        // flips new_msg_sound.
        alerts.findViewById(R.id.switch_voice).performClick();
        assertEquals(!sound, Utils.getPreferenceBoolean(alerts, "new_msg_sound"));
        shot(alerts, "new-message");

        // An empty file placed in the image cache folder gives clearCache something to delete.
        File cache = new File(MConfig.IMAGE_CACHE_PATH, "x.png");
        cache.getParentFile().mkdirs();
        new FileOutputStream(cache).close();
        setting.findViewById(R.id.clearCache).performClick();
        assertFalse(cache.exists());
        shot(setting, "setting-pages");

        main.findViewById(R.id.feedback).performClick();
        Feedback feedback = open(Feedback.class, startedScreen(main));
        // rl_tiyan is chosen before the text is typed; rl_head_img below sends the feedback.
        feedback.findViewById(R.id.rl_tiyan).performClick();
        ((EditText) feedback.findViewById(R.id.feedback)).setText("很好用");
        feedback.findViewById(R.id.rl_head_img).performClick();
        waitFor(() -> {
            // Each poll also moves the looper's clock 500 ms, so a delayed finish after sending
            // runs without waiting for real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return feedback.isFinishing() ? true : null;
        }, 5000);

        // The complaint form sends its text once the SMS code is checked.
        FragmentComplaints complaints = new FragmentComplaints();
        // Adding the fragment to the activity's content with commitNow creates its views at once,
        // so getView() is not null on the next line.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, complaints).commitNow();
        ((EditText) complaints.getView().findViewById(R.id.feedback)).setText("律师回复太慢");
        ((EditText) complaints.getView().findViewById(R.id.phone)).setText("13900001111");
        // Sending the complaint first opens a popup that checks the phone by SMS code.
        complaints.getView().findViewById(R.id.commit).performClick();
        View check = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) check.findViewById(R.id.phone)).setText("13900001111");
        SMS.reset();
        // text_code sends the code, and sure_code below checks it; the complaint goes to the
        // server only after that check.
        check.findViewById(R.id.text_code).performClick();
        ((EditText) check.findViewById(R.id.code)).setText(waitFor(() -> smsCode("13900001111"), 3000));
        settle(200);
        check.findViewById(R.id.sure_code).performClick();
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()) ? true : null, 3000);
        // Reads the server's stored suggestions; the newest one, the last entry, must carry the
        // complaint text.
        JsonArray suggestions = JobsProductsTest.state(server, "suggestions");
        assertEquals("律师回复太慢", suggestions.get(suggestions.size() - 1).getAsJsonObject().get("suggestion").getAsString());

        setting.findViewById(R.id.aboutUs).performClick();
        AboutLvZheActivity about = open(AboutLvZheActivity.class, startedScreen(setting));
        shot(about, "about");
        about.findViewById(R.id.r2).performClick();
        shot(open(NewVersionActivity.class, startedScreen(about)), "new-version");

        // Opened straight from an intent, not through Me, only to reach its terms-of-service link.
        Login login = open(Login.class, new Intent(main, Login.class));
        login.findViewById(R.id.text_service).performClick();
        open(UserServiceActivity.class, startedScreen(login));

        // OrderEnutryActivity reads these three extras when it is created, so they are given here
        // in place of an order flow.
        OrderEnutryActivity order = Robolectric.buildActivity(OrderEnutryActivity.class,
                new Intent().putExtra("productId", 1).putExtra("content", "合同审核").putExtra("price", 10f)).setup().get();
        order.findViewById(R.id.ll_service).performClick();
        open(LvZheServiceActivity.class, startedScreen(order));
    }
}
