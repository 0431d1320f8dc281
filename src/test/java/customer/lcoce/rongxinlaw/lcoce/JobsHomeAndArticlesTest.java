/*
 * Drives the app's Home, city picker, article detail, share panel and Me screens end to end under
 * Robolectric, against a LawServer started afresh for each test. MyNetWork.HOST points at that
 * server, so every request the app makes goes to it. Each test builds MainActivity through main(),
 * logging in through the Login screen when asked. It then moves from screen to screen with
 * follow(), which waits for the intent the current screen started, checks its target class and
 * builds that activity from it. Results a screen hands back reach its caller through returnTo(),
 * and toasts, popups and started intents are read back from Robolectric's shadows.
 */
package customer.lcoce.rongxinlaw.lcoce;

import static customer.lcoce.rongxinlaw.lcoce.AppStartTest.settle;
import static customer.lcoce.rongxinlaw.lcoce.AppStartTest.shot;
import static customer.lcoce.rongxinlaw.lcoce.AppStartTest.startedScreen;
import static customer.lcoce.rongxinlaw.lcoce.AppStartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import customer.lcoce.rongxinlaw.lcoce.activity.ArticleDetailActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.DealDetailActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.GetCityActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.MTabLayoutActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.MyCollectsActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.MyInvitionActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.MyShareActivity;

import customer.lcoce.rongxinlaw.lcoce.activity.Login;
import customer.lcoce.rongxinlaw.lcoce.activity.MainActivity;
import customer.lcoce.rongxinlaw.lcoce.fragment.Home;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import lawserver.LawServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** Home, city, articles, sharing and Me's collections and ledgers, run through the app's screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class JobsHomeAndArticlesTest {
    /**
     * A new server for each test, so collections, comments and logins made in one test do not
     * carry over to the next; stopServer stops it after every test.
     */
    private LawServer server;

    @Before
    public void startServer() throws Exception {
        server = new LawServer(0);
        // The port returned by start() goes into the host the app's requests use, so they reach
        // this test's server.
        MyNetWork.HOST = "http://127.0.0.1:" + server.start() + "/api2/";
        // A fresh process: nobody logged in yet.
        App.LOGIN_STATE = App.LoginState.LOGOUT;
        // USERID and TOKEN are static and outlive a test within the same process, so they are
        // cleared along with the login state.
        App.USERID = null;
        App.TOKEN = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** MainActivity as the launcher opens it, after the demo user logged in with a password when asked to. */
    private static MainActivity main(boolean logIn) throws Exception {
        // setup() takes the activity through create, start and resume, so its first requests are
        // already sent when settle runs.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(300);
        // A guest run stops here, with the login state reset in startServer still LOGOUT.
        if (!logIn) return main;
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // Switches Login to its phone-and-password form before the two fields are filled.
        login.findViewById(R.id.login_normal).performClick();
        ((EditText) login.findViewById(R.id.phone_normal)).setText("13800138000");
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.login).performClick();
        // Login signals success by starting another screen; the test waits up to 5000 ms for that
        // intent.
        Intent back = waitFor(() -> startedScreen(login), 5000);
        // The intent Login started becomes a new MainActivity, which replaces the guest one built
        // above.
        main = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        settle(1000);
        return main;
    }

    /**
     * Waits up to 3000 ms for the intent the screen started and asserts that it targets type. It
     * then builds that activity from the same intent so its extras reach the new screen, and
     * settles 800 ms for its first requests.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
        Intent next = waitFor(() -> startedScreen(from), 3000);
        assertEquals(type.getName(), next.getComponent().getClassName());
        T act = Robolectric.buildActivity(type, next).setup().get();
        settle(800);
        return act;
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsTheAnnouncementTheUnreadDotAndEachArticlesCommentCount() throws Exception {
        // An announcement pushed before the app comes up pops up over Home once.
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_ALERT, "")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"announcement\",\"content\":\"春节期间律所照常服务\"}");
        // The broadcast is addressed to this app's package and sent before main() builds any
        // activity, so the announcement is already there when Home comes up.
        RuntimeEnvironment.getApplication().sendBroadcast(push.setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        MainActivity main = main(true);
        // The application's latest popup window is the announcement, read back through
        // Robolectric's shadow.
        PopupWindow notice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(notice.isShowing());
        assertEquals("春节期间律所照常服务", ((TextView) notice.getContentView().findViewById(R.id.content)).getText().toString());
        notice.getContentView().findViewById(R.id.tv_kown).performClick();
        assertFalse(notice.isShowing());
        assertFalse(Utils.getPreferenceBoolean(main, "isOrNoShow"));

        ((SmartRefreshLayout) main.findViewById(R.id.refreshLayout)).autoRefresh();
        // autoRefresh starts a pull-to-refresh without any touch; 1500 ms gives Home's requests
        // time to answer before the unread dot and the list are read.
        settle(1500);
        shot(main, "home");
        assertEquals(View.VISIBLE, main.findViewById(R.id.unreadCount).getVisibility());
        ListView list = (ListView) main.findViewById(R.id.main_list);
        // Two rows come back: the first shows one comment as 1条评论, and the second's comment label
        // is hidden.
        assertEquals(2, list.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row, so the check does not depend on
        // which rows the ListView has laid out.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("劳动合同到期不续签，能否获得经济补偿", ((TextView) first.findViewById(R.id.item_content)).getText().toString());
        assertEquals("1条评论", ((TextView) first.findViewById(R.id.item_type)).getText().toString());
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.item_type).getVisibility());

        // A pull on Home whose answers come after Home has gone changes nothing.
        Field pulled = SmartRefreshLayout.class.getDeclaredField("listener");
        // SmartRefreshLayout keeps its OnRefreshListener in a private field named listener;
        // calling it directly starts Home's requests without going through the layout.
        pulled.setAccessible(true);
        ((OnRefreshListener) pulled.get(main.findViewById(R.id.refreshLayout))).onRefresh(null);
        // The fragment list is copied first, because commitNow changes the manager's list while
        // the loop is still walking it.
        for (Fragment f : new ArrayList<>(main.getSupportFragmentManager().getFragments())) {
            if (f instanceof Home) {
                main.getSupportFragmentManager().beginTransaction().remove(f).commitNow();
            }
        }
        // The settle lets the requests started above answer after Home is gone; the test passes as
        // long as handling them throws nothing.
        settle(1000);
    }

    /** The device's geocoder, which names every place Shenzhen (Futian, ad code 440304). */
    @Implements(Geocoder.class)
    public static class ShenzhenGeocoder {
        @Implementation
        protected static boolean isPresent() {
            // Returning true tells callers of Geocoder.isPresent() that a geocoder is there to
            // ask.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Ignores the coordinates and maxResults and returns one address on every call,
            // carrying the locality and postal code the city test checks.
            Address address = new Address(Locale.CHINA);
            address.setLocality("深圳市");
            address.setPostalCode("440304");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = ShenzhenGeocoder.class)
    public void cityIsLocatedThenPickedAndBecomesTheAreaId() throws Exception {
        // All four permissions are granted before MainActivity is built, so the app finds them
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(22.54);
        here.setLongitude(114.06);
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The simulated fix goes to the location manager. Any point works, because the geocoder
        // shadow answers the same for every coordinate.
        shadowOf(lm).simulateLocation(here);

        MainActivity main = main(false);
        // Extra time beyond main()'s 300 ms, so the located city and its area id are in place
        // before the checks.
        settle(1500);
        assertEquals("深圳市", text(main, R.id.addrTxt));
        assertEquals("4", App.areaId);
        main.findViewById(R.id.location).performClick();
        GetCityActivity city = follow(main, GetCityActivity.class);
        shot(city, "city");
        assertEquals("深圳市", text(city, R.id.location));
        GridView grid = (GridView) city.findViewById(R.id.graidview);
        // Five cities in the grid; the click passes the laid-out child at position 1, which the
        // asserts below show is 上海 with area id 2.
        assertEquals(5, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // A pick finishes the city screen with a result rather than starting another screen.
        assertTrue(city.isFinishing());
        assertEquals("2", App.areaId);
        // Robolectric does not pass a finished screen's result back by itself, so returnTo
        // delivers it before addrTxt is read.
        returnTo(main, city);
        assertEquals("上海", text(main, R.id.addrTxt));

        // The located city tapped later is the area again.
        main.findViewById(R.id.location).performClick();
        city = follow(main, GetCityActivity.class);
        // The locationLayout row holds the located 深圳市; tapping it sets the area back to 4.
        city.findViewById(R.id.locationLayout).performClick();
        returnTo(main, city);
        assertEquals("深圳市", text(main, R.id.addrTxt));
        assertEquals("4", App.areaId);
    }

    /**
     * Takes the started-for-result intent the caller recorded and delivers the finished screen's
     * result code and data to it. getNextStartedActivityForResult removes that entry, so each call
     * pairs with one started screen.
     */
    private static void returnTo(Activity caller, Activity finished) throws Exception {
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        settle(500);
    }

    @Test
    public void articleFromTheTabsIsCollectedAndCommented() throws Exception {
        MainActivity main = main(true);
        main.findViewById(R.id.more).performClick();
        MTabLayoutActivity tabs = follow(main, MTabLayoutActivity.class);
        ListView hot = (ListView) tabs.findViewById(R.id.listview);
        // The lambda returns null until the tab's list has more than two rows; waitFor keeps
        // polling it, up to 3000 ms, before a row is clicked.
        waitFor(() -> hot.getAdapter().getCount() > 2 ? true : null, 3000);
        // The row at position 3 opens the article with id 2, checked below.
        hot.performItemClick(null, 3, 3);
        ArticleDetailActivity article = follow(tabs, ArticleDetailActivity.class);
        assertEquals("2", article.getIntent().getStringExtra("id"));
        View collect = article.findViewById(R.id.collectIco);
        collect.performClick();
        collect.performClick(); // tapped again before the answer: both taps ask to collect
        settle(1000);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, collect.getTag(R.id.GlideTag)); // as the server holds it, checked below
        article.findViewById(R.id.input).performClick();
        ((EditText) article.findViewById(R.id.commentInput)).setText("借条要写明利息吗？");
        article.findViewById(R.id.commentSend).performClick();
        settle(1500);
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        // Opened again, the article is collected and counts the new comment.
        article = Robolectric.buildActivity(ArticleDetailActivity.class, article.getIntent()).setup().get();
        settle(1000);
        shot(article, "article");
        assertEquals(1, article.findViewById(R.id.collectIco).getTag(R.id.GlideTag));
        // After the send, the article counts one comment.
        assertEquals("1", text(article, R.id.commentsTxt));
    }

    @Test
    public void guestSharesAnArticleToWechatSmsAndMail() throws Exception {
        // Runs as a guest: sharing is reached without logging in.
        MainActivity main = main(false);
        ListView list = (ListView) main.findViewById(R.id.main_list);
        list.performItemClick(null, 0, 0);
        ArticleDetailActivity article = follow(main, ArticleDetailActivity.class);
        article.findViewById(R.id.shareIco).performClick();
        // The share panel is the latest popup window; its content view holds the wechat, sms, mail
        // and cancelShare buttons.
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        shot(article, "share");
        panel.findViewById(R.id.wechat).performClick();
        settle(300);
        // With no package of that client installed, the tap only toasts. The first intent started
        // afterwards is the one from the second tap.
        assertEquals("分享失败，请先安装该应用客户端", ShadowToast.getTextOfLatestToast());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // A PackageInfo carrying just this package name is enough for the next tap to send a share
        // intent to that package.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        panel.findViewById(R.id.wechat).performClick();
        settle(300);
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        // The shared text ends with the share path of article 1, the first Home row.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("/share/article/index/articleId/1"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        panel.findViewById(R.id.sms).performClick();
        // The sms and mail taps start activities from the article screen itself, so they are read
        // from its shadow rather than the application's.
        assertEquals(Intent.ACTION_SENDTO, shadowOf(article).getNextStartedActivity().getAction());
        panel.findViewById(R.id.mail).performClick();
        // The mail subject is the article's title, the same text as Home's first row.
        assertEquals("劳动合同到期不续签，能否获得经济补偿",
                shadowOf(article).getNextStartedActivity().getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void shareCancelledBeforeTheArticleLoadsClosesThePanel() throws Exception {
        // Opened directly with id 1, without going through Home.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class).putExtra("id", "1");
        PopupWindow panel;
        synchronized (server) { // the server answers the article only after these taps
            ArticleDetailActivity article = Robolectric.buildActivity(ArticleDetailActivity.class, open).setup().get();
            // Share is tapped while the article's answer is still held back, and cancelShare must
            // close the panel in that state.
            article.findViewById(R.id.shareIco).performClick();
            panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            panel.getContentView().findViewById(R.id.cancelShare).performClick();
        }
        assertFalse(panel.isShowing());
        settle(300); // the article's answer comes in
    }

    @Test
    public void recommendingFromMeSharesBySms() throws Exception {
        MainActivity main = main(true);
        main.findViewById(R.id.mine).performClick();
        settle(1000);
        // recommend sits on the Me tab that the mine tap showed.
        main.findViewById(R.id.recommend).performClick();
        MyShareActivity share = follow(main, MyShareActivity.class);
        while (shadowOf(share).getNextStartedActivity() != null) ; // the permission requests
        // rl_share opens a share panel with the same sms button as the article screen's panel,
        // read from the latest popup.
        share.findViewById(R.id.rl_share).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.sms).performClick();
        // The SMS recommendation starts an activity whose data is only the smsto: scheme, with no
        // number.
        assertEquals("smsto:", shadowOf(share).getNextStartedActivity().getDataString());
    }

    @Test
    public void meOpensCollectionsInvitationsAndTheBalanceLedger() throws Exception {
        MainActivity main = main(true);
        ListView list = (ListView) main.findViewById(R.id.main_list);
        list.performItemClick(null, 0, 0);
        // Collects Home's first article so that Me's collections list has exactly one row.
        follow(main, ArticleDetailActivity.class).findViewById(R.id.collectIco).performClick();
        settle(800);
        main.findViewById(R.id.mine).performClick();
        settle(1000);
        // Each Me row starts its screen from MainActivity, so follow is called on main every time.
        main.findViewById(R.id.myCollect).performClick();
        MyCollectsActivity collects = follow(main, MyCollectsActivity.class);
        shot(collects, "collects");
        RecyclerView rows = (RecyclerView) collects.findViewById(R.id.collect_listview1);
        assertEquals(1, rows.getAdapter().getItemCount());
        // getChildAt(0) reads the laid-out first row, which shows the same comment count as Home's
        // first row.
        assertEquals("1条评论", ((TextView) rows.getChildAt(0).findViewById(R.id.item_type)).getText().toString());
        main.findViewById(R.id.myInvitationCode).performClick();
        follow(main, MyInvitionActivity.class);
        main.findViewById(R.id.usableMoneyDetailLayout).performClick();
        DealDetailActivity ledger = follow(main, DealDetailActivity.class);
        shot(ledger, "ledger");
        // The ledger opened from the balance row is titled 余额明细.
        assertEquals("余额明细", text(ledger, R.id.titleCenter));
    }
}
