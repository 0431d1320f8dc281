package customer.lcoce.rongxinlaw.lcoce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import customer.lcoce.rongxinlaw.lcoce.activity.AdLauncherActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.Login;
import customer.lcoce.rongxinlaw.lcoce.activity.MainActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.QuickServiceActivity;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import lawserver.LawServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start as its host runs it: Robolectric creates App, then the launcher activity, against
 * the stand-in server. The countdown opens MainActivity, whose bottom bar reaches every tab; each
 * screen shown is written as a PNG under target/screens/ so that a person can look at it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {
    private static LawServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LawServer(0);
        MyNetWork.HOST = "http://127.0.0.1:" + server.start() + "/api2/";
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void launcherCountsDownToMainWhoseBarReachesEveryTab() throws Exception {
        // The person grants the phone state that MainActivity asks for, which gives App.UUID.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        AdLauncherActivity launcher = Robolectric.buildActivity(AdLauncherActivity.class).setup().get();
        shot(launcher, "0-launcher");
        final AdLauncherActivity l = launcher;
        Intent next = waitFor(() -> startedScreen(l), 6000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        String[] names = {"1-home", "2-law-service", "3-services", "4-me"};
        int[] tabs = {R.id.main, R.id.case_list, R.id.toolsCenter, R.id.mine};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            settle(1500);
            shot(main, names[i]);
        }
        main.findViewById(R.id.consulting).performClick();
        Intent quick = startedScreen(main);
        assertEquals(QuickServiceActivity.class.getName(), quick.getComponent().getClassName());
        Activity quickService = Robolectric.buildActivity(QuickServiceActivity.class, quick).setup().get();
        settle(1500);
        shot(quickService, "5-quick-service");

        // The services tab asks for a login: the demo user logs in with a password, and Login
        // opens MainActivity again, now with the user's services and profile.
        main.findViewById(R.id.toolsCenter).performClick();
        main.findViewById(R.id.login).performClick();
        Intent toLogin = startedScreen(main);
        assertEquals(Login.class.getName(), toLogin.getComponent().getClassName());
        Login login = Robolectric.buildActivity(Login.class, toLogin).setup().get();
        login.findViewById(R.id.login_normal).performClick();
        ((EditText) login.findViewById(R.id.phone_normal)).setText("13800138000");
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        shot(login, "6-login");
        login.findViewById(R.id.login).performClick();
        final Login l2 = login;
        Intent back = waitFor(() -> startedScreen(l2), 5000);
        assertEquals(App.LoginState.HAVE_LOGIN, App.LOGIN_STATE);
        main = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        main.findViewById(R.id.toolsCenter).performClick();
        settle(2000);
        shot(main, "7-services-logged-in");
        main.findViewById(R.id.mine).performClick();
        settle(1500);
        shot(main, "8-me-logged-in");
    }

    /** The next screen the activity started, passing over the permission requests. */
    static Intent startedScreen(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /** Lets worker threads answer and the main looper run what they post, waiting on for requests still under way. */
    static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis, limit = end + 10000;
        while (System.currentTimeMillis() < end || requestsPending() && System.currentTimeMillis() < limit) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a request of MyNetWork is still waiting for the server. */
    static boolean requestsPending() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
            for (StackTraceElement frame : stack)
                if (frame.getClassName().startsWith(MyNetWork.class.getName() + "$")) return true;
        return false;
    }

    static <T> T waitFor(Callable<T> what, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        T got = what.call();
        while (got == null && System.currentTimeMillis() < end) {
            settle(50);
            got = what.call();
        }
        assertNotNull(got);
        return got;
    }

    /** Draws the activity's window to target/screens/NAME.png. */
    static void shot(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
