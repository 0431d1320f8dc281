/*
 * Checks how MyNetWork.getData posts a form to HOST plus a path and sends the JSON answer to
 * exactly one of three callbacks. A JDK HttpServer on a free local port records the request path
 * and the decoded form fields in lastForm, then replies with whatever answer currently holds. Each
 * test sets answer before calling call(), which waits for the callback and returns it as one
 * string so that the form can be compared directly.
 */
package customer.lcoce.rongxinlaw.lcoce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MyNetWork posts to MyNetWork.HOST and MyHandler sorts the answer into the three callbacks. */
@RunWith(RobolectricTestRunner.class)
public class MyNetWorkTest {
    /**
     * Bound to port 0 in startServer, so every run gets a free port.
     */
    private HttpServer server;
    private final Map<String, String> lastForm = new HashMap<>();
    private String answer;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The \A delimiter makes next() return the whole body as one token.
            String body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
            // Cleared on every request, so lastForm only ever describes the latest call.
            lastForm.clear();
            lastForm.put("path", exchange.getRequestURI().getPath());
            for (String pair : body.split("&")) {
                // A limit of 2 keeps any '=' after the first one inside the value.
                String[] kv = pair.split("=", 2);
                lastForm.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            // The length is given in UTF-8 bytes, not characters, so Chinese text in answer is
            // sent whole.
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        // The real port is read back from the bound address, because 0 was asked for.
        MyNetWork.HOST = "http://127.0.0.1:" + server.getAddress().getPort() + "/api2/";
        // These static values are what the first test expects to see in the form as id, token,
        // uuid and areaId.
        App.USERID = "7";
        App.TOKEN = "tk";
        App.UUID = "dev";
        App.areaId = "3";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Sends one request and returns what the callback got: "success:data|msg", "fail:..", "error:..". */
    private String call(String tail, Map<String, String> params) throws InterruptedException {
        final List<String> got = new ArrayList<>();
        MyNetWork.getData(tail, params, new IOnNetworkBack() {
            @Override
            public void onError(Exception e) {
                got.add("error:" + e.getClass().getSimpleName());
            }

            @Override
            public void onSuccess(JSONArray data, Object msg) {
                got.add("success:" + data + "|" + msg);
            }

            @Override
            public void onFail(String result) {
                got.add("fail:" + result);
            }
        });
        // Polls up to 500 times at 10 ms (about 5 s). Each round idles the main looper so that a
        // callback posted there can run.
        for (int i = 0; i < 500 && got.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one callback must have fired.
        assertEquals(1, got.size());
        return got.get(0);
    }

    @Test
    public void postsBaseFieldsAndParamsAndWrapsDataObject() throws Exception {
        // A data object is wrapped into a one-element array, and a numeric msg comes through as 5.
        answer = "{\"status\":1,\"msg\":5,\"data\":{\"a\":\"b\"}}";
        Map<String, String> params = new HashMap<>();
        params.put("page", "2");
        assertEquals("success:[{\"a\":\"b\"}]|5", call("product/getOrderList", params));
        assertEquals("/api2/product/getOrderList", lastForm.get("path"));
        assertEquals("7", lastForm.get("id"));
        assertEquals("tk", lastForm.get("token"));
        assertEquals("dev", lastForm.get("uuid"));
        assertEquals("3", lastForm.get("areaId"));
        assertEquals("2", lastForm.get("page"));
    }

    @Test
    public void statusTwoSucceedsOtherStatusFailsAndNonJsonErrs() throws Exception {
        answer = "{\"status\":2,\"msg\":\"ok\",\"data\":[1,2]}";
        // Null params still work: only the base fields are posted. Status 2 counts as success,
        // like 1.
        assertEquals("success:[1,2]|ok", call("a", null));
        answer = "{\"status\":0,\"msg\":\"账号不存在\"}";
        // A status other than 1 or 2 fails with "status;msg", here "0;账号不存在".
        assertEquals("fail:0;账号不存在", call("a", null));
        answer = "<html>";
        // A body that is not JSON goes to onError; only the exception's class name is kept.
        assertTrue(call("a", null).startsWith("error:"));
    }
}
