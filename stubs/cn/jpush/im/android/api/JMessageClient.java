package cn.jpush.im.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for the JMessage IM client: a small IM client over the IM part of the stand-in server
 * (POST to MyNetWork.HOST + im/...). register and login check the account there,
 * sending stores the message there. While a user is logged in, im/fetch is asked every second: the
 * first answer after login loads the history, and each message received after that is handed as a
 * MessageEvent to the onEventMainThread(MessageEvent) of every registered receiver. Callbacks and
 * events run on the main thread. Response code 0 is success; callers only test for 0.
 */
public class JMessageClient {
    private static final String TAG = "JMessageClient";
    private static final int REFUSED = 1;
    private static final int NETWORK_ERROR = 2;
    private static final long POLL_MS = 1000;

    private static Context context;
    private static Handler main;
    private static OkHttpClient http;
    private static String appKey;
    private static final List<Object> receivers = new ArrayList<>();
    private static final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private static UserInfo myInfo;
    private static SharedPreferences readMarks;
    private static long lastId;
    private static boolean synced;
    private static final Runnable poll = new Runnable() {
        @Override
        public void run() {
            fetch(null);
        }
    };

    private interface Answer {
        void ok(JSONObject answer) throws JSONException;
    }

    /**
     * Starts the client logged out, with no receivers. The app key is the package name.
     */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        appKey = context.getPackageName();
        if (main != null) main.removeCallbacks(poll);
        main = new Handler(Looper.getMainLooper());
        http = new OkHttpClient();
        receivers.clear();
        conversations.clear();
        myInfo = null;
    }

    public static void registerEventReceiver(Object receiver) {
        if (!receivers.contains(receiver)) receivers.add(receiver);
    }

    public static void unRegisterEventReceiver(Object receiver) {
        receivers.remove(receiver);
    }

    public static void register(String userName, String password, BasicCallback callback) {
        call("im/register", form("username", userName, "password", password), callback, null);
    }

    /**
     * A new login loads the history before the callback; logging in again as the logged-in user
     * keeps the conversations and only renews the nickname.
     */
    public static void login(final String userName, String password, final BasicCallback callback) {
        final boolean[] fresh = new boolean[1];
        call("im/login", form("username", userName, "password", password), new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                if (fresh[0]) {
                    fetch(callback);
                } else if (callback != null) {
                    callback.gotResult(responseCode, responseMessage);
                }
            }
        }, new Answer() {
            @Override
            public void ok(JSONObject answer) throws JSONException {
                JSONObject data = answer.getJSONObject("data");
                String nickname = data.isNull("nickname") ? null : data.getString("nickname");
                if (myInfo != null && myInfo.getUserName().equals(userName)) {
                    myInfo.setNickname(nickname);
                    return;
                }
                main.removeCallbacks(poll);
                myInfo = new UserInfo(userName, nickname, appKey);
                readMarks = context.getSharedPreferences("jmessage_read_" + userName, Context.MODE_PRIVATE);
                conversations.clear();
                lastId = 0;
                synced = false;
                fresh[0] = true;
            }
        });
    }

    public static void logout() {
        myInfo = null;
        conversations.clear();
        main.removeCallbacks(poll);
    }

    public static UserInfo getMyInfo() {
        return myInfo;
    }

    /**
     * Only the nickname is kept by the server.
     */
    public static void updateMyInfo(UserInfo.Field field, final UserInfo info, BasicCallback callback) {
        if (notLoggedIn(callback)) return;
        final String nickname = info.getNickname() == null ? "" : info.getNickname();
        call("im/updateinfo", form("username", myInfo.getUserName(), "nickname", nickname), callback, new Answer() {
            @Override
            public void ok(JSONObject answer) {
                if (myInfo != null) myInfo.setNickname(nickname);
            }
        });
    }

    public static void updateUserAvatar(File avatar, BasicCallback callback) {
        if (notLoggedIn(callback)) return;
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("username", myInfo.getUserName())
                .addFormDataPart("file", avatar.getName(), RequestBody.create(MediaType.parse("image/*"), avatar))
                .build();
        call("im/avatar", body, callback, null);
    }

    public static int getAllUnReadMsgCount() {
        int count = 0;
        for (Conversation conversation : conversations.values()) count += conversation.getUnReadMsgCnt();
        return count;
    }

    /**
     * The conversations that hold messages, the newest first; null when no one is logged in.
     */
    public static List<Conversation> getConversationList() {
        if (myInfo == null) return null;
        List<Conversation> list = new ArrayList<>();
        for (Conversation conversation : conversations.values()) {
            if (conversation.getLatestMessage() != null) list.add(conversation);
        }
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.compare(b.getLatestMessage().getCreateTime(), a.getLatestMessage().getCreateTime());
            }
        });
        return list;
    }

    /**
     * The conversation with the user, made when there is none; null when no one is logged in.
     */
    public static Conversation getSingleConversation(String userName) {
        if (myInfo == null) return null;
        Conversation conversation = conversations.get(userName);
        if (conversation == null) {
            conversation = new Conversation(new UserInfo(userName, null, appKey), readMarks);
            conversations.put(userName, conversation);
        }
        return conversation;
    }

    /**
     * Drops the conversation from this device for the session; the server keeps the messages.
     */
    public static boolean deleteSingleConversation(String userName, String appKey) {
        return conversations.remove(userName) != null;
    }

    public static Message createSingleTextMessage(String userName, String text) {
        return new Message(0, System.currentTimeMillis(), ContentType.text, new TextContent(text),
                myInfo, new UserInfo(userName, null, appKey), MessageDirect.send);
    }

    /**
     * Stores the text message on the server and adds it to its conversation; then the message's
     * send-complete callback is called.
     */
    public static void sendMessage(final Message message) {
        if (notLoggedIn(message.getOnSendCompleteCallback())) return;
        send(message, ((TextContent) message.getContent()).getText());
    }

    private static void send(final Message message, String content) {
        final String to = ((UserInfo) message.getTargetInfo()).getUserName();
        call("im/send", form("from", myInfo.getUserName(), "to", to, "type", message.getContentType().name(), "content", content),
                message.getOnSendCompleteCallback(), new Answer() {
                    @Override
                    public void ok(JSONObject answer) throws JSONException {
                        JSONObject data = answer.getJSONObject("data");
                        message.setSent(data.getLong("msgId"), data.getLong("createTime"));
                        Conversation conversation = getSingleConversation(to);
                        if (conversation != null) conversation.add(message);
                    }
                });
    }

    private static boolean notLoggedIn(BasicCallback callback) {
        if (myInfo != null) return false;
        if (callback != null) callback.gotResult(REFUSED, "未登录");
        return true;
    }

    /**
     * Asks for the messages after the newest one here, then again a second later; loggedIn, when
     * a login waits for its first fetch, is called back with success after it.
     */
    private static void fetch(final BasicCallback loggedIn) {
        final UserInfo me = myInfo;
        if (notLoggedIn(loggedIn)) return;
        call("im/fetch", form("username", me.getUserName(), "after", String.valueOf(lastId)), new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                if (me == myInfo) main.postDelayed(poll, POLL_MS);
                if (loggedIn != null) loggedIn.gotResult(0, "Success");
            }
        }, new Answer() {
            @Override
            public void ok(JSONObject answer) throws JSONException {
                if (me == myInfo) receive(answer.getJSONArray("data"));
            }
        });
    }

    /**
     * Adds the fetched messages to their conversations; the ones received after the first fetch
     * are events.
     */
    private static void receive(JSONArray list) throws JSONException {
        List<Message> fresh = new ArrayList<>();
        String me = myInfo.getUserName();
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            long id = o.getLong("msgId");
            lastId = Math.max(lastId, id);
            String from = o.getString("from");
            String to = o.getString("to");
            boolean mine = from.equals(me);
            boolean image = "image".equals(o.getString("type"));
            Message message = new Message(id, o.getLong("createTime"),
                    image ? ContentType.image : ContentType.text,
                    image ? new ImageContent(o.getString("content")) : new TextContent(o.getString("content")),
                    mine ? myInfo : new UserInfo(from, null, appKey),
                    to.equals(me) ? myInfo : new UserInfo(to, null, appKey),
                    mine ? MessageDirect.send : MessageDirect.receive);
            if (getSingleConversation(mine ? to : from).add(message) && synced && !mine) fresh.add(message);
        }
        synced = true;
        for (Message message : fresh) {
            MessageEvent event = new MessageEvent(message);
            for (Object receiver : new ArrayList<>(receivers)) {
                try {
                    Method method = receiver.getClass().getMethod("onEventMainThread", MessageEvent.class);
                    method.setAccessible(true);
                    method.invoke(receiver, event);
                } catch (NoSuchMethodException e) {
                    // This receiver takes no messages.
                } catch (ReflectiveOperationException e) {
                    Log.e(TAG, "onEventMainThread of " + receiver, e);
                }
            }
        }
    }

    /**
     * A null value goes as "": MainActivity logs in with App.JMESSAGE_NAME also when no one is
     * logged in, and the server then refuses.
     */
    private static RequestBody form(String... pairs) {
        FormBody.Builder builder = new FormBody.Builder();
        for (int i = 0; i < pairs.length; i += 2) builder.add(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
        return builder.build();
    }

    /**
     * POSTs to the server. On status 1 the answer runs, then the callback gets 0; otherwise the
     * callback gets the server's msg, or a network error. Both on the main thread.
     */
    private static void call(String path, RequestBody body, final BasicCallback callback, final Answer answer) {
        final Handler handler = main;
        Request request = new Request.Builder().url(MyNetWork.HOST + path).post(body).build();
        http.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                reply(null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    reply(new JSONObject(response.body().string()), null);
                } catch (IOException | JSONException e) {
                    reply(null, e);
                } finally {
                    response.close();
                }
            }

            private void reply(final JSONObject json, final Exception error) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        int code = NETWORK_ERROR;
                        String message = "网络连接失败：" + error;
                        if (json != null) {
                            message = json.optString("msg");
                            try {
                                if (json.getInt("status") == 1) {
                                    if (answer != null) answer.ok(json);
                                    code = 0;
                                    message = "Success";
                                } else {
                                    code = REFUSED;
                                }
                            } catch (JSONException e) {
                                message = "服务器应答有误：" + e.getMessage();
                            }
                        }
                        if (callback != null) callback.gotResult(code, message);
                    }
                });
            }
        });
    }
}
