package customer.lcoce.rongxinlaw.lcoce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lawserver.LawServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SMS login as Login runs it, then an order placed and listed, all answered by the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginOrderTest {
    private static final String PHONE = "13712345678";
    private LawServer server;

    @Before
    public void startServer() throws Exception {
        server = new LawServer(0);
        MyNetWork.HOST = "http://127.0.0.1:" + server.start() + "/api2/";
        App.USERID = "";
        App.TOKEN = "";
        App.UUID = "dev";
        App.areaId = "1";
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
        for (int i = 0; i < 500 && got.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, got.size());
        return got.get(0);
    }

    private Object[] login(String captcha) throws Exception {
        return call("Index/mobile_login", "username", PHONE, "captcha", captcha, "uuid", App.UUID);
    }

    @Test
    public void smsLoginThenOrderPlacedAndListed() throws Exception {
        Object[] code = call("index/getcode", "mobile", PHONE, "type", "login");
        assertTrue(App.PHPSESSIONID.startsWith("PHPSESSID="));
        Object[] user = login("" + code[1]);
        assertEquals("登录成功", user[1]);
        JSONObject me = ((JSONArray) user[0]).getJSONObject(0);
        assertEquals(PHONE, me.getString("phone"));
        App.TOKEN = me.getString("token");
        App.USERID = me.getString("id");

        Object[] placed = call("order/addProductOrder", "productId", "6", "coupon", "[]", "money", "0", "price", "499.0");
        int oid = ((JSONArray) placed[0]).getJSONObject(0).getInt("id");

        Object[] listed = call("product/getOrderList", "orderType", "-1", "start", "0", "type", "1");
        JSONArray rows = (JSONArray) listed[0];
        assertEquals(1, rows.length());
        assertEquals(1, listed[1]);
        JSONObject row = rows.getJSONObject(0);
        assertEquals(oid, row.getInt("id"));
        assertEquals("企业法务", row.getString("title"));
        assertEquals(49900, row.getInt("price"));
        assertEquals(1, row.getInt("status"));
        assertEquals("0;余额不足", call("pay/balancepay", "oid", "" + oid, "type", "3")[1]);
    }

    @Test
    public void wrongOrReusedCodeIsRefused() throws Exception {
        Object[] code = call("index/getcode", "mobile", PHONE, "type", "login");
        String wrong = "000000".equals(code[1]) ? "111111" : "000000";
        assertEquals("0;验证码错误", login(wrong)[1]);
        assertEquals("登录成功", login("" + code[1])[1]);
        assertEquals("0;验证码错误", login("" + code[1])[1]);
    }
}
