/*
 * Delivers background results and network replies on the main thread. MyNetWork's worker thread
 * calls onNetWorkBack or onNetworkError, which store the callback in a field and send a message;
 * handleMessage later calls that callback from the main looper. onNetWorkBack turns a status of 1
 * or 2 into a success carrying the data as a JSONArray, and any other status into a failure
 * string. Because the callback field is read only when the message is handled, a handler used for
 * two requests before the first is handled calls the later callback for both.
 */
package customer.lcoce.rongxinlaw.lcoce.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import customer.lcoce.rongxinlaw.lcoce.App;
import customer.lcoce.rongxinlaw.lcoce.Interface.IDoSomething;
import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * handler 实现类  消息工具类
 *
 */
public class MyHandler extends Handler {
    // 执行后台操作返回结果
    public final static int DO_SOMETHING = 0;
    // 请求网络成功
    public final static int ON_NETWORK_SUCCESS = 1;
    // 请求网络失败
    public final static int ON_NET_WORK_FAIL = 2;
    // 网络异常
    public final static int ON_NET_WORK_ERROR = 3;

    // 业务处理的接口
    private IDoSomething doSomething;
    // 网络请求结果的回调接口
    private IOnNetworkBack networkBack;

    public MyHandler() {
        // Binding to the main looper makes every callback run on the UI thread, even when messages
        // are sent from a worker thread.
        super(Looper.getMainLooper());
    }


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case DO_SOMETHING:
                doSomething.doSomething(msg.obj);
                break;
            // 网络连接成功
            case ON_NETWORK_SUCCESS:
                // obj is the two-element array built in onNetWorkBack: the data as a JSONArray or
                // null, and the reply's msg value.
                Object[] data = (Object[]) msg.obj;
                networkBack.onSuccess((JSONArray) data[0], data[1]);
                break;
            // 网络连接失败
            case ON_NET_WORK_FAIL:
                try {
                    //由两个参数组成，code：错误码 msg：错误信息
                    networkBack.onFail((String) msg.obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case ON_NET_WORK_ERROR:
                try {
                    // A timeout or an unknown host also shows a toast; every error, with or
                    // without a toast, then goes to onError.
                    Exception ex = (Exception) msg.obj;
                    //无网络
                    if (ex instanceof SocketTimeoutException) {
                        Toast.makeText(App.app,
                                "网络请求失败，请检查您的网络", Toast.LENGTH_SHORT).show();
                    } else if (ex instanceof UnknownHostException) {
                        Toast.makeText(App.app,
                                "网络请求失败，请检查您的网络", Toast.LENGTH_SHORT).show();
                    }
                    networkBack.onError((Exception) msg.obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            default:
                break;
        }
    }

    /**
     * 执行后台操作
     *
     * @param doSomething
     */
    public void doSomething(IDoSomething doSomething, Object obj) {
        this.doSomething = doSomething;
        Message msg = obtainMessage();
        msg.obj = obj;
        msg.what = DO_SOMETHING;
        sendMessage(msg);
    }

    /**
     * 网络请求回调
     *
     * @param object
     * @param networkBack
     */
    public void onNetWorkBack(JSONObject object, IOnNetworkBack networkBack) throws Exception {
        this.networkBack = networkBack;
        Message msg = new Message();
        // 状态为1或2时视为请求成功
        if (object.getInt("status") == 1
                || object.getInt("status") == 2) {

            msg.what = ON_NETWORK_SUCCESS;
            Object[] data = new Object[2];
            try {
                // data may be an array or a single object; an object is wrapped in a one-element
                // array and anything else leaves null, so onSuccess receives an array or null.
                data[0] = object.getJSONArray("data");
            } catch (JSONException e) {
                try {
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(object.getJSONObject("data"));
                    data[0] = jsonArray;
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    data[0] = null;
                }
            }
            data[1] = object.get("msg");
            msg.obj = data;
        }
        else {
            msg.what = ON_NET_WORK_FAIL;
            // Example: status 0 with msg "error" gives "0;error".
            msg.obj = object.getInt("status") + ";" + object.getString("msg");
        }
        sendMessage(msg);
    }

    /**
     * 网络请求异常回调
     *
     * @param ex
     * @param networkBack
     */
    public void onNetworkError(Exception ex, IOnNetworkBack networkBack) {
        this.networkBack = networkBack;
        Message msg = new Message();
        msg.what = ON_NET_WORK_ERROR;
        msg.obj = ex;
        sendMessage(msg);
    }
}
