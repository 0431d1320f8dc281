/*
 * Sends form POST requests to HOST plus a path, on a new thread for each call, and hands the
 * parsed JSON reply to a fresh MyHandler, which calls the caller's IOnNetworkBack on the main
 * thread. Each request carries the user id, area id, token and device uuid from App ahead of the
 * caller's params, plus a User-Agent from getUserAgent. The session cookie is captured from the
 * index/getcode reply and sent only with Index/mobile_login, so getcode must run first for the
 * login to carry a session. Any exception on the worker thread, whether from I/O, header handling
 * or JSON parsing, is reported through onNetworkError.
 */
package customer.lcoce.rongxinlaw.lcoce.utils;

import android.os.Build;
import android.util.Log;
import android.webkit.WebSettings;

import customer.lcoce.rongxinlaw.lcoce.App;
import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;

import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求类
 */
public class MyNetWork {
    private static final String TAG = MyNetWork.class.getSimpleName();
    /**
     * uriTail is appended directly to this value, so paths are passed without a leading slash.
     */
    public static String HOST = "https://api.lawoffice.example/api2/";//服务器域名前缀

    // 发送表单请求
    public static void getData(final String uriTail,
                               final Map<String, String> params,
                               final IOnNetworkBack networkBack) {
        final MyHandler handler = new MyHandler();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    FormBody.Builder postFormBuilder = new FormBody.Builder();
                    postFormBuilder.add("id", ""+ App.USERID);//用户ID
                    postFormBuilder.add("areaId", ""+App.areaId);//分区ID
                    postFormBuilder.add("token", ""+App.TOKEN);//用户标志
                    postFormBuilder.add("uuid", ""+App.UUID);//设备号
                    if (params != null) {
                        for (String str : params.keySet()) {
                            // A null value in params throws here, and the whole call then ends in
                            // onNetworkError.
                            postFormBuilder.add(str, params.get(str).toString());
                        }
                    }
                    RequestBody requestBody = postFormBuilder.build();
                    Request request = null;
                    Request.Builder b=new Request.Builder();
                    b.removeHeader("User-Agent");
                    b.addHeader("User-Agent",getUserAgent());
                    // Path comparisons are exact and case-sensitive; the cookie is attached only
                    // for Index/mobile_login.
                    if(uriTail.equals("Index/mobile_login")){
                        request = b
                                .addHeader("cookie", App.PHPSESSIONID)
                                .url(HOST + uriTail)
                                .post(requestBody)
                                .build();
                    }else {
                        request = b
                                .url(HOST + uriTail)
                                .post(requestBody)
                                .build();
                    }
                    Log.i("request:", request.toString());
                    Log.i("params:", params!=null?params.toString():"");
                    Log.i("base-params:", "id="+ App.USERID+";token=***;uuid="+App.UUID+";areaId="+App.areaId);


                    Response response = client.newCall(request).execute();
                    String result = response.body().string();
                    if(uriTail.equals("index/getcode")){
                        Headers headers=response.headers();
                        Log.i("info_headers","header count "+headers.size());
                        List<String> values = headers.values("Set-Cookie");
                        // Only the first Set-Cookie value is kept, cut at its first semicolon:
                        // "PHPSESSID=abc; path=/" leaves "PHPSESSID=abc". A reply with no
                        // Set-Cookie header, or a value with no semicolon, throws and ends in
                        // onNetworkError.
                        String s = values.get(0);
                        Log.i("info_cookies","onResponse-size: "+values.size());
                        App.PHPSESSIONID = s.substring(0, s.indexOf(";"));
                        Log.i("info_s","session is  :***");
                    }
                    Log.i(TAG, "url=" + uriTail);
                    Log.i(TAG, "result=" + result);
                    logReqHeader(response);




                    // A body that is not a JSON object throws JSONException, which lands in the
                    // catch below.
                    final JSONObject jsonObject = new JSONObject(result);
                    handler.onNetWorkBack(jsonObject, networkBack);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.onNetworkError(e, networkBack);
                }
            }

        });
        thread.start();


    }


    /**
     * Returns true when key is absent or null and then stores a default chosen by the type of
     * init: null gives "", an Integer, String or Double is stored as is, and other types store
     * nothing. Example: {"n":null} with key "n" and init 0 leaves n as 0 and returns true.
     */
    public static boolean isJsonAttrEmpty(JSONObject jsonObject,
                                          String key, Object init) {
        boolean isEmpty = true;
        try {
            if (jsonObject.isNull(key)) {
                if (init == null) {
                    jsonObject.put(key, "");
                } else if (init instanceof Integer) {
                    jsonObject.put(key, ((Integer) init).intValue());
                } else if (init instanceof String) {
                    jsonObject.put(key, init);
                } else if (init instanceof Double) {
                    jsonObject.put(key, ((Double) init).doubleValue());
                }
            } else {
                isEmpty = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isEmpty;
    }
    private static String getUserAgent() {
        String userAgent = "";
        // WebSettings.getDefaultUserAgent exists from API 17; if it fails, or on older versions,
        // the JVM's http.agent property is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(App.app);
            } catch (Exception e) {
                userAgent = System.getProperty("http.agent");
            }
        } else {
            userAgent = System.getProperty("http.agent");
        }
        StringBuffer sb = new StringBuffer();
        // 非可见ASCII字符转义为\\uXXXX
        for (int i = 0, length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static void logReqHeader(Response response) {
        // Reads the headers of the request that actually went over the network, including those
        // OkHttp added itself; headers.get returns the last value for a name, so a repeated name
        // logs that value each time.
        Headers headers = response.networkResponse().request().headers();
        int len = headers.size();
        String headerName = "";
        String headerValue = "";
        for (int i = 0; i < len; i++) {
            headerName = headers.name(i);
            // The session cookie is masked, as in the log lines of index/getcode.
            headerValue = "cookie".equalsIgnoreCase(headerName) ? "***" : headers.get(headerName);
            Log.d(TAG, "{headerName:" + headerName + ",headerValue:"
                    + headerValue + "}\n");

        }
    }
}
