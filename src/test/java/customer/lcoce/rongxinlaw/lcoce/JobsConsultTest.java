/*
 * Runs the consultation, chat and notice flows against a LawServer that
 * MessageAndLedgerScreensTest.startAndLogIn starts again before every test. logIn then sets App's
 * static login fields, so the screens act as they do for a logged-in user, and stopServer stops
 * the server after each test. The local settle moves the main looper's clock forward as well as
 * waiting in real time, so posts made with a delay also run. click, clickRow and follow build on
 * settle, so that each UI step waits for its effects. What a flow leaves on the server, such as
 * orders, is read back through JobsProductsTest.state.
 */
package customer.lcoce.rongxinlaw.lcoce;

import static customer.lcoce.rongxinlaw.lcoce.AppStartTest.shot;
import static customer.lcoce.rongxinlaw.lcoce.AppStartTest.startedScreen;
import static customer.lcoce.rongxinlaw.lcoce.AppStartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.activity.ChatList;
import customer.lcoce.rongxinlaw.lcoce.activity.CommitActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.ConsultWordActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.ContractActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.FindLawyerActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.MainActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.MTabLayoutActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.MessageAndLedgerScreensTest;
import customer.lcoce.rongxinlaw.lcoce.activity.MyConsultActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.NotificationListActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.OnlineConsultActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.OrderEnutryConsultActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.PayForMoneyActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.PhoneConsultActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.QuickServiceActivity;
import customer.lcoce.rongxinlaw.lcoce.fragment.MessageListActivity;
import customer.lcoce.rongxinlaw.lcoce.service.MIMService;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.view.PullToRefreshListView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lawserver.LawServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The consultation, chat and notice jobs, run through the app's screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class JobsConsultTest {
    /**
     * A fresh server for each test, unlike the single class-wide server in the other job tests.
     */
    private LawServer server;

    @Before
    public void logIn() throws Exception {
        server = MessageAndLedgerScreensTest.startAndLogIn();
        // App's fields are static and carry over between tests, so each test sets the login state,
        // phone name and user name it depends on.
        App.LOGIN_STATE = App.LoginState.HAVE_LOGIN;
        App.JMESSAGE_NAME = "13800138000";
        App.USER_NAME = "张三";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper along with the clock, so that delayed posts (dialogs, the IM client's polls) run too, waiting before each step for requests under way. */
    private static void settle(long millis) throws InterruptedException {
        // settle(100), for example, makes five rounds. Each round waits 20 ms of real time, longer
        // while a request is under way, and then moves the looper clock 20 ms, so at least 100 ms
        // of looper time passes.
        for (long t = 0; t < millis; t += 20) {
            AppStartTest.settle(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // A last round with no wait runs whatever the final 20 ms step posted, still waiting on
        // requests under way.
        AppStartTest.settle(0);
    }

    /** Clicks and lets ButterKnife's one-click-per-frame guard reset. */
    private static void click(Activity act, int id) throws Exception {
        act.findViewById(id).performClick();
        settle(100);
    }

    private static void clickRow(AdapterView<?> list, int position) throws Exception {
        // Waits for up to five seconds until the adapter has a row at this position, since rows
        // may arrive from the server after the screen opens.
        waitFor(() -> list.getAdapter().getCount() > position ? list : null, 5000);
        // Builds a fresh view for the row and uses the position as the item id, which is enough
        // for the list's item-click listener.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle(100);
    }

    /** Builds the screen that the activity started, checking that it is the expected one. */
    private static <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
        Intent next = waitFor(() -> startedScreen(from), 5000);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        T act = Robolectric.buildActivity(expected, next).setup().get();
        // Gives the new screen a second to load its data before the caller reads or clicks its
        // views.
        settle(1000);
        return act;
    }

    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    @Test
    public void freeOnlineConsultIsOrdered() throws Exception {
        OnlineConsultActivity online = Robolectric.buildActivity(OnlineConsultActivity.class).setup().get();
        // Picks the first tile of the grid before typing the question.
        clickRow(online.findViewById(R.id.gridview), 0);
        ((EditText) online.findViewById(R.id.feedback)).setText("公司拖欠三个月工资，怎样申请劳动仲裁？");
        shot(online, "online-consult");
        online.findViewById(R.id.commit).performClick();
        CommitActivity commit = follow(online, CommitActivity.class);
        shot(commit, "consult-commit");
        assertEquals("在线咨询", text(commit, R.id.service_name));
        // The fag extra that CommitActivity receives from the online-consult screen is 2.
        assertEquals(2, commit.getIntent().getIntExtra("fag", -1));
    }

    @Test
    public void phoneConsultAndFindLawyerAreOrdered() throws Exception {
        PhoneConsultActivity phone = Robolectric.buildActivity(PhoneConsultActivity.class).setup().get();
        // The phone consultation is ordered with the second tile; the lawyer search below uses the
        // third, after choosing woman and year2.
        clickRow(phone.findViewById(R.id.gridview), 1);
        shot(phone, "phone-consult");
        click(phone, R.id.commit);
        assertEquals("电话咨询", text(follow(phone, CommitActivity.class), R.id.service_name));

        FindLawyerActivity find = Robolectric.buildActivity(FindLawyerActivity.class).setup().get();
        click(find, R.id.woman);
        click(find, R.id.year2);
        clickRow(find.findViewById(R.id.gridview), 2);
        shot(find, "find-lawyer");
        click(find, R.id.commit);
        assertEquals("找律师", text(follow(find, CommitActivity.class), R.id.service_name));
    }

    @Test
    public void quickServiceRowsOpenTheirServices() throws Exception {
        QuickServiceActivity quick = Robolectric.buildActivity(QuickServiceActivity.class).setup().get();
        // Waits for the server's answer, which fills in the prices checked below.
        settle(1500);
        shot(quick, "consult-quick-service");
        assertEquals("￥299", text(quick, R.id.tv3));
        // rows and screens are parallel arrays: a click on rows[i] must start screens[i].
        int[] rows = {R.id.r1, R.id.r2, R.id.r3, R.id.r4};
        Class<?>[] screens = {OnlineConsultActivity.class, PhoneConsultActivity.class, ContractActivity.class, FindLawyerActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(quick, rows[i]);
            assertEquals(screens[i].getName(), startedScreen(quick).getComponent().getClassName());
        }
    }

    /** The last order the stand-in server holds. */
    private JsonObject lastOrder() throws Exception {
        // Orders accumulate on the server, so the newest one is the last element.
        JsonArray orders = JobsProductsTest.state(server, "orders");
        return orders.get(orders.size() - 1).getAsJsonObject();
    }

    @Test
    public void consultCentreFromTheArticlesBannerOrdersPaidConsultations() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(300);
        click(main, R.id.more);
        MTabLayoutActivity tabs = follow(main, MTabLayoutActivity.class);
        ListView hot = tabs.findViewById(R.id.listview);
        // Under the pull header, the third tile of the articles' banner opens the consult centre, the main pager's page 2.
        ((ViewGroup) hot.getAdapter().getView(1, null, hot).findViewById(R.id.ll_top)).getChildAt(2).performClick();
        main = follow(tabs, MainActivity.class);
        // The tile brings back MainActivity with its pager on page 2.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.main_view_pager)).getCurrentItem());
        click(main, R.id.labourQLL);
        ((EditText) main.findViewById(R.id.questionDetail)).setText("公司拖欠三个月工资怎么办？");
        // consultFeeNet picks the paid option; with it, the order screen below shows ¥30.00.
        click(main, R.id.consultFeeNet);
        shot(main, "consult-centre");
        click(main, R.id.consultNetNow);
        OrderEnutryConsultActivity order = follow(main, OrderEnutryConsultActivity.class);
        shot(order, "consult-order");
        assertEquals("¥30.00", text(order, R.id.end_price));
        click(order, R.id.commit);
        // Gives the order request time to reach the server before PayForMoneyActivity is awaited.
        settle(2500);
        PayForMoneyActivity pay = follow(order, PayForMoneyActivity.class);
        assertEquals("¥ 30.00", text(pay, R.id.text_price));
        // The server holds the amount as 3000, a hundred times the ¥30.00 shown.
        assertEquals(3000, lastOrder().get("price").getAsInt());
        assertEquals("公司拖欠三个月工资怎么办？", lastOrder().get("comment").getAsString());
        click(pay, R.id.rl_alipay);
        click(pay, R.id.tv_pay);
        settle(1500);
        shot(pay, "consult-pay");
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // The test expects payment to fail with a toast and no next screen.
        assertNull(startedScreen(pay));

        // The phone page hands the name and phone typed there on to the order.
        click(main, R.id.consultByPhone);
        // Searching from the button's parent limits the name and phone lookups to the phone page.
        View phonePage = (View) main.findViewById(R.id.consultPhoneNow).getParent();
        ((EditText) phonePage.findViewById(R.id.name)).setText("李四");
        ((EditText) phonePage.findViewById(R.id.phone)).setText("13912345678");
        click(main, R.id.consultByPhoneFee);
        click(main, R.id.consultPhoneNow);
        order = follow(main, OrderEnutryConsultActivity.class);
        click(order, R.id.commit);
        settle(2500);
        assertEquals("李四", lastOrder().get("name").getAsString());
        assertEquals("13912345678", lastOrder().get("phone").getAsString());
    }

    @Test
    public void myConsultationsOpenTheThread() throws Exception {
        // This screen is built without granting phone state; this test only uses the Me tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.mine);
        click(main, R.id.myConsult);
        MyConsultActivity my = follow(main, MyConsultActivity.class);
        settle(500);
        shot(my, "my-consult");
        ListView list = my.findViewById(R.id.listview);
        clickRow(list, 1); // row 0 is the list's pull-down header
        Intent thread = startedScreen(my);
        assertEquals(ConsultWordActivity.class.getName(), thread.getComponent().getClassName());
        // The server's first consultation for this user is order 4, and its thread opens with that
        // oid and this title.
        assertEquals(4, thread.getIntExtra("oid", -1));
        assertEquals("付费在线咨询", thread.getStringExtra("title"));
        assertEquals("2", badge(list).getText().toString()); // the lawyer's two steps, not yet seen
        ConsultWordActivity word = Robolectric.buildActivity(ConsultWordActivity.class, thread).setup().get();
        // Waits until the thread shows more than one row, that is, until its messages have loaded.
        waitFor(() -> ((ListView) word.findViewById(R.id.list)).getCount() > 1 ? true : null, 5000);
        ListView seen = Robolectric.buildActivity(MyConsultActivity.class).setup().get().findViewById(R.id.listview);
        // A new MyConsultActivity must then hide the badge, so reading the thread marks the
        // lawyer's steps as seen.
        waitFor(() -> seen.getAdapter().getCount() > 1 && badge(seen).getVisibility() == View.GONE ? true : null, 5000);
    }

    /** The unread badge of the list's first consultation. */
    private static TextView badge(ListView list) {
        // Position 1 skips the pull header, so this is the first consultation.
        return (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.item_count);
    }

    @Test
    public void lawyersMessageIsNotifiedAndListed() throws Exception {
        // Sets up the chat login first, so that the service created next is signed in as the user.
        MessageAndLedgerScreensTest.chatLogIn();
        Robolectric.buildService(MIMService.class).create();
        MessageListActivity messages = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        Map<String, String> msg = new HashMap<>();
        msg.put("from", "13900000001");
        msg.put("to", App.JMESSAGE_NAME);
        msg.put("type", "text");
        msg.put("content", "开庭时间定了，请带上证据原件。");
        // Sends, through the server, a text from the lawyer's number to the logged-in user; the
        // callbacks ignore the answer, because the test watches for the notification instead.
        MyNetWork.getData("im/send", msg, new IOnNetworkBack() {
            @Override
            public void onSuccess(JSONArray data, Object m) {
            }

            @Override
            public void onFail(String result) {
            }

            @Override
            public void onError(Exception e) {
            }
        });
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls every 500 ms, for up to ten seconds, for the notification tagged with the sender's
        // number and numbered 0.
        for (int t = 0; t < 10000 && shadowOf(nm).getNotification("13900000001", 0) == null; t += 500) settle(500);
        Notification n = shadowOf(nm).getNotification("13900000001", 0);
        // The tapped notification opens ChatList with the lawyer's name, which comes from the
        // server, not from the message.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ChatList.class.getName(), tap.getComponent().getClassName());
        assertEquals("李文", tap.getStringExtra("name"));

        shot(messages, "message-list");
        PullToRefreshListView list = messages.findViewById(R.id.messageList);
        // Row 1 of the refreshable list, after its header, is the conversation with the lawyer.
        clickRow(list.getRefreshableView(), 1);
        Intent chat = startedScreen(messages);
        assertEquals(ChatList.class.getName(), chat.getComponent().getClassName());
        assertEquals("13900000001", chat.getStringExtra("jmessage"));
        assertEquals("李文", chat.getStringExtra("name"));

        ChatList talk = Robolectric.buildActivity(ChatList.class, chat).setup().get();
        MessageAndLedgerScreensTest.call("im/send", "from", "13900000001", "to", App.JMESSAGE_NAME, "type", "image",
                "content", MyNetWork.HOST.replace("api2/", "files/lawyer1.png"));
        ListView rows = talk.findViewById(R.id.list);
        ImageView image = null; // the lawyer's image, the newest row, once downloaded and handed to Glide
        // Polls for up to ten seconds until the newest row's image view has a Glide request tag.
        for (int t = 0; t < 10000 && (image == null || image.getTag(R.id.glide_request) == null); t += 500) {
            settle(500);
            image = rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.img_msg);
        }
        assertEquals(View.VISIBLE, image.getVisibility());
        shot(talk, "chat-image");
        // The dialog count is taken before the click, so exactly one new dialog must appear.
        int shown = ShadowDialog.getShownDialogs().size();
        image.performClick(); // its row position opens the picture
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());

        // A closed conversation list no longer listens to the service.
        Field listeners = MIMService.class.getDeclaredField("iOnMessageReceives");
        // The listener list is static, so it is read with a null instance.
        listeners.setAccessible(true);
        int listening = ((List<?>) listeners.get(null)).size();
        Robolectric.buildActivity(MessageListActivity.class).setup().destroy();
        // Building and destroying a MessageListActivity must leave the list the same size, so
        // whatever it adds on create it removes on destroy.
        assertEquals(listening, ((List<?>) listeners.get(null)).size());
    }

    @Test
    public void pushedNoticeOpensTheNoticeList() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Delivers a push message as a JPush broadcast aimed at this package; its opt value 1
        // leads to a notice notification.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE,
                        "{\"opt\":1,\"message\":{\"title\":\"案件进展\",\"content\":\"已确定开庭时间\",\"time\":1797200000}}"));
        settle(500);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notice is posted under the user's phone name as its tag and with id 1, which sets it
        // apart from chat notifications (id 0).
        Notification n = shadowOf(nm).getNotification(App.JMESSAGE_NAME, 1);
        assertEquals("案件进展", n.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NotificationListActivity.class.getName(), tap.getComponent().getClassName());

        NotificationListActivity notices = Robolectric.buildActivity(NotificationListActivity.class, tap).setup().get();
        settle(1500);
        shot(notices, "notices");
        ListView list = notices.findViewById(R.id.list_view);
        // Only the data rows are counted, leaving out header and footer views; the server holds
        // three notices.
        assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }
}
