/*
 * Robolectric tests that drive the app's product, order, payment and coupon screens against a
 * local LawServer that each test starts fresh and stops afterwards. Most tests log in first,
 * through logIn or logInNew, then click through screens. Each new screen is built by open or build
 * from the intent the previous one started, and settle advances the main looper so delayed posts
 * and network replies land before anything is asserted. The state helper reads the server's
 * private db by reflection. Tests use it to seed users or orders before logging in and to check
 * what the app sent.
 */
package customer.lcoce.rongxinlaw.lcoce;

import static customer.lcoce.rongxinlaw.lcoce.AppStartTest.shot;
import static customer.lcoce.rongxinlaw.lcoce.AppStartTest.startedScreen;
import static customer.lcoce.rongxinlaw.lcoce.AppStartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import customer.lcoce.rongxinlaw.lcoce.activity.Login;
import customer.lcoce.rongxinlaw.lcoce.activity.MainActivity;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import lawserver.LawServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The product, order, payment and coupon jobs, run from MainActivity as the demo user. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class JobsProductsTest {
    /**
     * Created anew before each test, so changes made through state never reach another test.
     */
    private LawServer server;
    /**
     * Reassigned by logIn and logInNew to the MainActivity built from the intent that Login
     * starts, not the first one built.
     */
    private MainActivity main;

    @Before
    public void startServer() throws Exception {
        server = new LawServer(0);
        // HOST is static and shared by the whole app, so every test rewrites it; start()'s return
        // value is used as the port in the base URL.
        MyNetWork.HOST = "http://127.0.0.1:" + server.start() + "/api2/";
    }

    /** The person grants the phone state, opens Login from the services tab and logs in by password. */
    private void logIn() throws Exception {
        // Granted before MainActivity is built so its setup finds the permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.toolsCenter).performClick();
        main.findViewById(R.id.login).performClick();
        // open waits for the activity that the login click started and builds it, so the two
        // clicks above must come first.
        Login login = open(main);
        login.findViewById(R.id.login_normal).performClick();
        ((EditText) login.findViewById(R.id.phone_normal)).setText("13800138000");
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.login).performClick();
        // The intent Login starts on success carries whatever MainActivity needs, so main is
        // rebuilt from it; waitFor gives it up to 5000 ms to appear.
        main = Robolectric.buildActivity(MainActivity.class, waitFor(() -> startedScreen(login), 5000)).setup().get();
        // Clicks the R.id.main view after the rebuilt activity's setup, before the tests start
        // clicking from it.
        main.findViewById(R.id.main).performClick();
        settle(500);
    }

    /** A new phone's first SMS login from Login's SMS tab, the code read from the server's console line. */
    private void logInNew(String phone) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.toolsCenter).performClick();
        main.findViewById(R.id.login).performClick();
        Login login = open(main);
        ((EditText) login.findViewById(R.id.phone_act)).setText(phone);
        // stdout is swapped for a buffer because the server prints the SMS code there instead of
        // sending it.
        PrintStream out = System.out;
        ByteArrayOutputStream sms = new ByteArrayOutputStream();
        // The stream autoflushes, so sms.size() grows as soon as the server prints.
        System.setOut(new PrintStream(sms, true, "UTF-8"));
        try {
            login.findViewById(R.id.sendSms).performClick();
            // The lambda gives null until something is printed, which waitFor treats as not ready,
            // for up to 3000 ms.
            waitFor(() -> sms.size() > 0 ? true : null, 3000);
        } finally {
            // Restored in finally so a timeout does not leave the rest of the run writing into the
            // buffer.
            System.setOut(out);
        }
        String printed = sms.toString("UTF-8").trim();
        ((EditText) login.findViewById(R.id.verifyCode)).setText(printed.substring(printed.length() - 6));
        login.findViewById(R.id.login).performClick();
        main = Robolectric.buildActivity(MainActivity.class, waitFor(() -> startedScreen(login), 5000)).setup().get();
        main.findViewById(R.id.main).performClick();
        settle(500);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the app's clock on, for its delayed steps too, waiting before each step for requests under way. */
    private static void settle(long millis) throws InterruptedException {
        // Steps in 50 ms slices, each preceded by a short wait for requests in flight: settle(500)
        // gives ten slices, settle(1000) twenty. For millis 0 the loop is skipped.
        for (long t = 0; t < millis; t += 50) {
            AppStartTest.settle(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // One last wait so a reply posted during the final slice is handled before the caller
        // asserts.
        AppStartTest.settle(0);
    }

    /** Builds the next screen that the activity started. */
    private static <T extends Activity> T open(Activity from) throws Exception {
        // The type is chosen by the caller's target, so a wrong expected class fails only when the
        // result is used.
        return JobsProductsTest.<T>build(from).get();
    }

    /** Builds the next screen that the activity started, keeping its controller to pause and resume it. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> ActivityController<T> build(Activity from) throws Exception {
        Intent next = waitFor(() -> {
            // Without this call, a screen started from a delayed post would never start, because
            // nothing else advances the looper while waiting.
            settle(50); // some screens start after a delayed post
            return startedScreen(from);
        }, 4000);
        // The class comes from the intent's component name, and setup() runs the activity through
        // create, start and resume.
        return Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup();
    }

    private static String text(Activity a, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if it is
        // not in the layout.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void productDetailShowsThePriceAndTakesAnEnquiry() throws Exception {
        logIn();
        main.findViewById(R.id.r1).performClick();
        Activity detail = open(main);
        settle(1000);
        // Waits one second first so the detail's price request has answered before the screenshot
        // and the assert.
        shot(detail, "product-detail");
        assertEquals("¥999.00", text(detail, R.id.priceNow));
        detail.findViewById(R.id.orderToKnow).performClick();
        Activity understand = open(detail);
        ((EditText) understand.findViewById(R.id.edt_name)).setText("张明");
        ((EditText) understand.findViewById(R.id.edt_phone)).setText("13800138000");
        ((EditText) understand.findViewById(R.id.feedback)).setText("想了解仲裁的流程和费用");
        understand.findViewById(R.id.commit).performClick();
        settle(2500);
        // The enquiry screen finishes itself only after the server accepts the submission; the
        // server's consults table then records product 5.
        assertTrue(understand.isFinishing());
        assertEquals("5", state(server, "consults").get(0).getAsJsonObject().get("productId").getAsString());
    }

    @Test
    public void productOrderedWithACouponIsPaidByAlipay() throws Exception {
        logIn();
        main.findViewById(R.id.r1).performClick();
        ActivityController<Activity> shown = build(main);
        Activity detail = shown.get();
        settle(1000);
        // The pause and resume make the screen request the price again; the later clicks check the
        // screen still works after that second reply.
        shown.pause().resume(); // the person leaves the app and comes back: the price is asked again
        settle(1000);
        detail.findViewById(R.id.buyNow).performClick();
        Activity order = open(detail);
        // The order screen receives the coupon ids the user may apply; here that is only coupon 2.
        assertEquals(Arrays.asList(2), order.getIntent().getIntegerArrayListExtra("coup"));
        order.findViewById(R.id.rl_coupons).performClick();
        // peek leaves the intent queued, so open below still finds it, while toCoupons is kept to
        // match the result to the request.
        Intent toCoupons = shadowOf(order).peekNextStartedActivityForResult().intent;
        Activity coupons = open(order);
        settle(1000);
        coupons.findViewById(R.id.img_sure).performClick();
        shot(coupons, "order-coupons");
        coupons.findViewById(R.id.sure).performClick();
        // The two activities are built separately, so the coupon screen's result is handed back to
        // the order screen by hand.
        shadowOf(order).receiveResult(toCoupons, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        // With coupon 2 chosen, the 999.00 price on the detail screen becomes 899.10.
        assertEquals("¥ 899.10", text(order, R.id.end_price));
        // Reopening and confirming without tapping img_sure must keep the earlier choice: still
        // one coupon and 899.10.
        order.findViewById(R.id.rl_coupons).performClick(); // reopened and confirmed unchanged
        toCoupons = shadowOf(order).peekNextStartedActivityForResult().intent;
        coupons = open(order);
        settle(1000);
        coupons.findViewById(R.id.sure).performClick();
        shadowOf(order).receiveResult(toCoupons, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        assertEquals("已选1张", text(order, R.id.coupons_count));
        assertEquals("¥ 899.10", text(order, R.id.end_price));
        shot(order, "product-order");
        order.findViewById(R.id.commit).performClick();
        Activity pay = open(order);
        assertEquals("¥ 899.10", text(pay, R.id.text_price));
        // The order the server stored must name coupon 2 as its first coupon.
        assertEquals(2, lastOrder().getAsJsonArray("coupon").get(0).getAsInt());

        Field paid = PayTask.class.getDeclaredField("resultStatus");
        paid.setAccessible(true);
        // resultStatus is a static field of PayTask, so the value set here stays for every later
        // test in the same JVM unless it is put back.
        paid.set(null, "9000");
        try {
            pay.findViewById(R.id.rl_alipay).performClick();
            pay.findViewById(R.id.tv_pay).performClick();
            Activity success = open(pay);
            shot(success, "product-paid");
            assertEquals("法律咨询", text(success, R.id.service_name));
            assertTrue(!text(success, R.id.number).isEmpty());
        } finally {
            // Put back in finally, so it is restored even when a step above fails.
            paid.set(null, "4000");
        }
    }

    @Test
    public void newUserIsOfferedTheFullPrice() throws Exception {
        logInNew("13911112222");
        main.findViewById(R.id.r1).performClick();
        Activity detail = open(main);
        settle(1000);
        detail.findViewById(R.id.buyNow).performClick();
        Activity order = open(detail);
        // A new account has no coupons or membership, so the order shows the same 999.00 as the
        // detail.
        assertEquals("¥ 999.00", text(order, R.id.end_price));
    }

    @Test
    public void zeroPriceWithoutIncludedServicesIsRefused() throws Exception {
        // Changed before logging in so the login response already carries vipType 3.
        JsonObject user = state(server, "users").get(0).getAsJsonObject();
        user.addProperty("vipType", 3);
        logIn();
        // The array that state returns is the server's own, so this write takes effect at once
        // without another login.
        user.addProperty("serverCount", 0); // used up elsewhere after this login
        int orders = orderState().size();
        main.findViewById(R.id.contractExamine).performClick();
        Activity contract = open(main);
        settle(1000);
        ((EditText) contract.findViewById(R.id.edt_name)).setText("张明");
        ((EditText) contract.findViewById(R.id.edt_phone)).setText("13800138000");
        contract.findViewById(R.id.commit).performClick();
        // The refusal is seen only through the toast text, polled for up to 3000 ms.
        waitFor(() -> "订单金额有误".equals(ShadowToast.getTextOfLatestToast()) ? true : null, 3000);
        // Comparing with the count taken before the click shows that no order was stored.
        assertEquals(orders, orderState().size());
    }

    /** A table of the stand-in server's state. */
    static JsonArray state(LawServer server, String table) throws Exception {
        Field db = LawServer.class.getDeclaredField("db");
        db.setAccessible(true);
        // Gson hands back the member array itself, so callers can read the server's data and
        // change it in place.
        return ((JsonObject) db.get(server)).getAsJsonArray(table);
    }

    private JsonArray orderState() throws Exception {
        return state(server, "orders");
    }

    private JsonObject lastOrder() throws Exception {
        JsonArray orders = orderState();
        // Assumes at least one order exists; with an empty table get(-1) throws.
        return orders.get(orders.size() - 1).getAsJsonObject();
    }

    @Test
    public void contractOrderSendsItsAttachmentAndGoesToPayment() throws Exception {
        logIn();
        main.findViewById(R.id.contractExamine).performClick();
        Activity contract = open(main);
        settle(1000);
        ((EditText) contract.findViewById(R.id.edt_name)).setText("张明");
        ((EditText) contract.findViewById(R.id.edt_phone)).setText("13800138000");
        File doc = new File(Files.createTempDirectory("contract").toFile(), "lease.docx");
        Files.write(doc.toPath(), "租赁合同草稿".getBytes("UTF-8"));
        // An upload that meets a network error says so and takes its row off again.
        ViewGroup sent = contract.findViewById(R.id.ll_send);
        int rows = sent.getChildCount();
        String host = MyNetWork.HOST;
        // The socket only reserves a port and is closed on leaving the block, so connections to
        // that port are refused and the upload fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            MyNetWork.HOST = "http://127.0.0.1:" + closed.getLocalPort() + "/api2/";
        }
        contract.findViewById(R.id.rl_send_fujian).performClick();
        // get rather than peek takes the intent off the queue, so the second pick below reads a
        // fresh one.
        Intent pick = shadowOf(contract).getNextStartedActivityForResult().intent;
        shadowOf(contract).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
        waitFor(() -> "上传文件失败，请重新选择！".equals(ShadowToast.getTextOfLatestToast()) ? true : null, 5000);
        // HOST is restored before the second pick so that upload reaches the real server.
        MyNetWork.HOST = host;
        assertEquals(rows, sent.getChildCount());

        contract.findViewById(R.id.rl_send_fujian).performClick();
        pick = shadowOf(contract).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(contract).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
        settle(1500);
        shot(contract, "contract-order");
        contract.findViewById(R.id.commit).performClick();
        Activity pay = open(contract);
        shot(pay, "contract-pay");
        // The contract review order asks for 299.00 on the payment screen.
        assertEquals("¥ 299.00", text(pay, R.id.text_price));
        JsonObject order = lastOrder();
        assertEquals("张明", order.get("name").getAsString());
        // The upload's file name must reach the stored order under userfile.
        assertEquals("lease.docx", order.getAsJsonArray("userfile").get(0).getAsJsonObject().get("name").getAsString());
    }

    /** Row POS of the order list on the visible tab, as its adapter draws it. */
    private static View row(Activity orders, int pos) {
        ListView list = (ListView) orders.findViewById(R.id.listview);
        // The list has header or footer views, so the inner adapter is used and pos counts data
        // rows only.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Passing null for the old view makes the adapter inflate a fresh row, so calling row
        // again after an action shows the adapter's current data.
        return adapter.getView(pos, null, list);
    }

    private static void confirmDialog() {
        // Clicks submit on the dialog shown most recently, so it must run after the click that
        // opens the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
    }

    @Test
    public void ordersAreCancelledConfirmedAndRated() throws Exception {
        logIn();
        main.findViewById(R.id.mine).performClick();
        settle(1000);
        main.findViewById(R.id.myOrders).performClick();
        Activity orders = open(main);
        settle(1000);
        shot(orders, "orders");
        row(orders, 0).findViewById(R.id.item_cancle).performClick();
        confirmDialog();
        settle(1000);
        // The first order is cancelled through its row button and the confirmation dialog.
        assertEquals("已取消", ((TextView) row(orders, 0).findViewById(R.id.item_wait_payfor)).getText().toString());

        TextView confirm = (TextView) row(orders, 1).findViewById(R.id.item_pay);
        assertEquals("确认", confirm.getText().toString());
        confirm.performClick();
        confirmDialog();
        settle(1000);
        assertEquals("已完成", ((TextView) row(orders, 1).findViewById(R.id.item_wait_payfor)).getText().toString());
        // Confirming the order raises a second dialog, and its submit opens the rating screen.
        confirmDialog(); // 立即评价
        Activity comment = open(orders);
        View stars = comment.findViewById(R.id.rating);
        // A press just inside the right edge of the rating bar selects the highest rating, which
        // is stored as star 5.0.
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, stars.getWidth() - 1, 1, 0));
        ((EditText) comment.findViewById(R.id.feedback)).setText("律师函发得很及时");
        comment.findViewById(R.id.commit).performClick();
        settle(2500);
        assertTrue(comment.isFinishing());
        JsonObject rated = orderState().get(1).getAsJsonObject();
        // Rating moves the order from status 6, confirmed, to 7.
        assertEquals(7, rated.get("status").getAsInt());
        assertEquals("5.0", rated.get("star").getAsString());
    }

    @Test
    public void meOpensTheOrdersOfEachState() throws Exception {
        // Set before login so the to-rate list has a row to show.
        orderState().get(2).getAsJsonObject().addProperty("status", 6); // finished, not yet rated
        logIn();
        main.findViewById(R.id.mine).performClick();
        settle(1000);
        int[] rows = {R.id.waitPay, R.id.waitSure, R.id.waitAppraise};
        String[] titles = {"法律咨询", "企业法务", "合同审查"};
        // rows and titles are read in parallel, so the two arrays must keep the same length and
        // order.
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            Activity orders = open(main);
            settle(1000);
            assertEquals(titles[i], ((TextView) row(orders, 0).findViewById(R.id.item_content)).getText().toString());
        }
    }

    @Test
    public void couponsFromMeAreCountedPerStateWithTheirRules() throws Exception {
        logIn();
        main.findViewById(R.id.mine).performClick();
        settle(1000);
        main.findViewById(R.id.my_coupons).performClick();
        Activity coupons = open(main);
        settle(1000);
        shot(coupons, "my-coupons");
        TabLayout tabs = (TabLayout) coupons.findViewById(R.id.tabs);
        // Each tab title carries the count of coupons in that state, which comes from the server's
        // seeded coupons.
        assertEquals("未使用(2)", tabs.getTabAt(0).getText().toString());
        assertEquals("已使用(1)", tabs.getTabAt(1).getText().toString());
        assertEquals("已过期(1)", tabs.getTabAt(2).getText().toString());
        // The first unused coupon's number is read from its list row.
        assertEquals("YH20260001", ((TextView) row(coupons, 0).findViewById(R.id.number)).getText().toString());
        coupons.findViewById(R.id.rl_head_img).performClick();
        Activity rules = open(coupons);
        shot(rules, "coupon-rules");
        assertEquals("使用规则", text(rules, R.id.text_center));
    }

    @Test
    public void vipWithBalancePaysTheDiscountedPriceFromTheBalance() throws Exception {
        JsonObject user = state(server, "users").get(0).getAsJsonObject();
        user.addProperty("vipType", 2);
        // The balance is in hundredths: the 799.20 price comes off as 79920.
        user.addProperty("balance", 100000);
        logIn();
        main.findViewById(R.id.r1).performClick();
        Activity detail = open(main);
        settle(1000);
        detail.findViewById(R.id.buyNow).performClick();
        Activity order = open(detail);
        // vipType 2 takes the 999.00 price down to 799.20.
        assertEquals("¥ 799.20", text(order, R.id.end_price));
        order.findViewById(R.id.commit).performClick();
        Activity pay = open(order);
        shot(pay, "balance-pay");
        pay.findViewById(R.id.rl_yuxia).performClick();
        pay.findViewById(R.id.tv_pay).performClick();
        Activity success = open(pay);
        assertEquals("余额", text(success, R.id.pay_type));
        assertEquals(100000 - 79920, user.get("balance").getAsInt());
        // After the balance payment the stored order's status is 2, and the balance has dropped by
        // exactly the price.
        assertEquals(2, lastOrder().get("status").getAsInt());
    }
}
