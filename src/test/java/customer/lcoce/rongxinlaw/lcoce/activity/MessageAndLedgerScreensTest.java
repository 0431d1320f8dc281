/*
 * Opens message, collection, invitation, ledger and chat screens with the intent extras their
 * callers use, against a LawServer started and logged in before each test. Each test waits on the
 * screen's own public fields (data, adapter, mData) until the expected rows arrive, then checks
 * them and sometimes sends a reply. startAndLogIn, call, chatLogIn and waitFor are public static,
 * so they work without an instance. The login in startAndLogIn must come first, because every
 * later call carries the token and id it stores in App.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.api.BasicCallback;

import customer.lcoce.rongxinlaw.lcoce.App;
import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.service.MIMService;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import lawserver.LawServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Screens opened as their callers open them, against the stand-in server (demo user). */
@RunWith(RobolectricTestRunner.class)
public class MessageAndLedgerScreensTest {
    private LawServer server;

    @Before
    public void logIn() throws Exception {
        server = startAndLogIn();
    }

    /** Starts the stand-in server, points the app at it and logs the demo user in. */
    public static LawServer startAndLogIn() throws Exception {
        LawServer server = new LawServer(0);
        MyNetWork.HOST = "http://127.0.0.1:" + server.start() + "/api2/";
        // Cleared before the login request; on success they are replaced by the returned id and
        // token.
        App.USERID = "0";
        App.TOKEN = "";
        App.UUID = "dev";
        App.areaId = "1";
        // Element [0] of the result is the data array. If login fails it holds "fail" or "error"
        // instead, and this cast throws ClassCastException.
        JSONObject me = ((JSONArray) call("Index/user_login", "username", "13800138000", "password", "123456")[0]).getJSONObject(0);
        App.TOKEN = me.getString("token");
        App.USERID = me.getString("id");
        return server;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Calls MyNetWork.getData and returns {data, msg} on success, or {"fail", result}. */
    public static Object[] call(String tail, String... kv) throws InterruptedException {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            params.put(kv[i], kv[i + 1]);
        }
        final List<Object[]> got = new ArrayList<>();
        MyNetWork.getData(tail, params, new IOnNetworkBack() {
            @Override
            public void onError(Exception e) {
                got.add(new Object[]{"error", e});
            }

            @Override
            public void onSuccess(JSONArray data, Object msg) {
                got.add(new Object[]{data, msg});
            }

            @Override
            public void onFail(String result) {
                got.add(new Object[]{"fail", result});
            }
        });
        // Same wait as MyNetWorkTest.call: up to 500 rounds of 10 ms, idling the main looper each
        // time.
        for (int i = 0; i < 500 && got.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, got.size());
        return got.get(0);
    }

    /** Registers App.JMESSAGE_NAME with the chat stand-in and logs it in, as Login does. */
    public static void chatLogIn() throws InterruptedException {
        final List<Integer> codes = new ArrayList<>();
        // Login is attempted from inside register's callback whatever register's result is, so a
        // name that is already registered still gets logged in.
        JMessageClient.register(App.JMESSAGE_NAME, App.JMESSAGE_NAME, new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                JMessageClient.login(App.JMESSAGE_NAME, App.JMESSAGE_NAME, new BasicCallback() {
                    @Override
                    public void gotResult(int responseCode, String responseMessage) {
                        codes.add(responseCode);
                    }
                });
            }
        });
        // Waits only for login's callback; its response code is not checked.
        waitFor(() -> !codes.isEmpty());
    }

    /**
     * Each round sleeps 10 ms and advances the looper by 50 ms, so delayed posts also run, up to
     * 25 s of looper time in total. The final assert re-checks the condition, so a timeout fails
     * the test.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void caseMessagesAreReadAndAnswered() throws Exception {
        Intent intent = new Intent().putExtra("caseId", 1);
        LeaveWordActivity act = Robolectric.buildActivity(LeaveWordActivity.class, intent).setup().get();
        // The case's single message loads into data.
        waitFor(() -> act.data.size() == 1);
        View row = act.adapter.getView(0, null, act.listView);
        assertEquals("李文律师", text(row, customer.lcoce.rongxinlaw.lcoce.R.id.name));
        // Opening the thread leaves the case's unread count on the server at 0.
        assertEquals(0, ((JSONArray) call("Customer/getcasedata", "caseId", "1")[0]).getJSONObject(0).getInt("unReadmsg"));

        act.msgEdit.setText("工资条已经整理好了");
        act.send.performClick();
        waitFor(() -> act.data.size() == 2);
        assertEquals("工资条已经整理好了", act.data.get(1).content);
        // The user's own new message is shown under the name "我".
        assertEquals("我", text(act.adapter.getView(1, null, act.listView), customer.lcoce.rongxinlaw.lcoce.R.id.name));
    }

    @Test
    public void consultThreadShowsTheStepsAndTakesAFollowUp() throws Exception {
        Intent intent = new Intent().putExtra("oid", 4).putExtra("comment", "公司拖欠三个月工资，能否申请劳动仲裁？")
                .putExtra("createTime", 1797300000L).putExtra("title", "付费在线咨询");
        ConsultWordActivity act = Robolectric.buildActivity(ConsultWordActivity.class, intent).setup().get();
        // Three entries load: a system message first, then the thread up to the answer at index 2.
        waitFor(() -> act.data.size() == 3);
        assertEquals("付费在线咨询", act.textCenter.getText().toString());
        assertEquals("系统消息", act.data.get(0).name);
        assertTrue(act.data.get(2).content.startsWith("可以。拖欠工资属于劳动争议"));

        act.msgEdit.setText("仲裁需要准备哪些材料？");
        act.send.performClick();
        waitFor(() -> act.data.size() == 4);
        assertEquals("仲裁需要准备哪些材料？", act.data.get(3).content);
    }

    @Test
    public void collectedArticlesAreListedAndSearched() throws Exception {
        // Two articles are collected first, so the list has two entries and the search can narrow
        // them to one.
        call("Article/collection", "ctype", "1", "articleId", "2");
        call("Article/collection", "ctype", "1", "articleId", "3");
        MyCollectsActivity collects = Robolectric.buildActivity(MyCollectsActivity.class).setup().get();
        waitFor(() -> collects.data.size() == 2);

        SerchCollectActivity search = Robolectric.buildActivity(SerchCollectActivity.class).setup().get();
        search.edt.setText("借贷");
        // The search runs on the keyboard's search action, not on a button.
        search.edt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> search.data.size() == 1);
        assertEquals("民间借贷要留好哪些证据", search.data.get(0).title);
    }

    @Test
    public void invitationPageShowsTheUsersCode() throws Exception {
        MyInvitionActivity act = Robolectric.buildActivity(MyInvitionActivity.class).setup().get();
        waitFor(() -> shadowOf(act.wv).getLastLoadDataWithBaseURL() != null);
        // The invitation page is loaded as data into the WebView and contains the user's code in a
        // paragraph.
        assertTrue(shadowOf(act.wv).getLastLoadDataWithBaseURL().data.contains("<p>1482034681</p>"));
    }

    @Test
    public void countLedgerShowsTheServersRows() throws Exception {
        Intent intent = new Intent().putExtra("title", "次数明细");
        DealDetailCountActivity act = Robolectric.buildActivity(DealDetailCountActivity.class, intent).setup().get();
        waitFor(() -> act.data.size() == 1);
        assertEquals(View.GONE, act.noDataPage.getVisibility());
        // value() formats the ledger row as a signed count, here "+2次".
        assertEquals("+2次", act.value(act.data.get(0)));
    }

    @Test
    public void chatSendsToTheLawyerAndShowsTheAnswer() throws Exception {
        App.JMESSAGE_NAME = "13800138000";
        chatLogIn();
        // The chat service is created before the chat screen opens.
        Robolectric.buildService(MIMService.class).create();
        Intent intent = new Intent().putExtra("name", "李文律师").putExtra("jmessage", "13900000001").putExtra("avatar", "");
        ChatList chat = Robolectric.buildActivity(ChatList.class, intent).setup().get();
        ((TextView) chat.findViewById(customer.lcoce.rongxinlaw.lcoce.R.id.msg)).setText("您好，开庭需要带什么？");
        chat.findViewById(customer.lcoce.rongxinlaw.lcoce.R.id.send).performClick();
        // Polls the server's message store for the lawyer until one message has arrived. The
        // InterruptedException is rethrown unchecked because BooleanSupplier cannot throw it.
        waitFor(() -> {
            try {
                return ((JSONArray) call("im/fetch", "username", "13900000001", "after", "0")[0]).length() == 1;
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });

        // The lawyer's answer is injected through the server, addressed to the logged-in chat
        // user.
        call("im/send", "from", "13900000001", "to", App.JMESSAGE_NAME, "type", "text", "content", "带上身份证和证据原件。");
        waitFor(() -> chat.mData.size() == 2);
        // The incoming answer is at index 0 of mData, ahead of the message that was sent first.
        assertEquals("带上身份证和证据原件。", ((TextContent) chat.mData.get(0).getContent()).getText());
    }
}
