/*
 * Keeps the app subscribed to IM client events while the service lives. It logs in again after a
 * forced logout. For each incoming message, it builds a short text preview, posts a system
 * notification unless the chat screen is showing that sender, and passes the event to every
 * registered listener. The notification first asks the server for the sender's display name and
 * avatar, then builds a per-sender tap intent and a notification. On Android O and later it
 * configures a notification channel, and on older versions it sets defaults instead. The listener
 * list and the notify target are static, so they are shared with callers that never see the
 * service instance.
 */
package customer.lcoce.rongxinlaw.lcoce.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import customer.lcoce.rongxinlaw.lcoce.App;
import customer.lcoce.rongxinlaw.lcoce.Interface.IDoSomething;
import customer.lcoce.rongxinlaw.lcoce.Interface.IOnMessageReceive;
import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.activity.ChatList;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MIMService extends Service {
    /**
     * Static, so registrations outlive any one service instance. A listener stays referenced until
     * its owner removes it.
     */
    private static List<IOnMessageReceive> iOnMessageReceives = new ArrayList<>();
    private static String notifyTarget;

    public static void addIOnMessageReceiveListener(IOnMessageReceive iOnMessageReceive) {
        iOnMessageReceives.add(iOnMessageReceive);
    }

    public static void removeIOnMessageReceiveListener(IOnMessageReceive iOnMessageReceive) {
        iOnMessageReceives.remove(iOnMessageReceive);
    }

    /**
     * Null is rejected because message handling calls equals on this value whenever the chat
     * screen is in the foreground.
     */
    public static void updateNotifyTarget(String notifyTarget) {
        if (notifyTarget == null) {
            throw new RuntimeException("notifyTarget must not null [MIMService.class]");
        }
        MIMService.notifyTarget = notifyTarget;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("MIMService", "onCreate: ");
        // The onEventMainThread overloads below receive events only between this registration and
        // the unregistration in onDestroy.
        JMessageClient.registerEventReceiver(this);//注册消息接收
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        JMessageClient.unRegisterEventReceiver(this);//反注册消息接收
    }


    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Started only, not bindable: binding returns no binder.
        return null;
    }


    /**
     * Only user_logout is acted on; other reasons are just logged. The login passes
     * App.JMESSAGE_NAME as both arguments, and its result is only logged.
     */
    public void onEventMainThread(LoginStateChangeEvent event) {
        LoginStateChangeEvent.Reason reason = event.getReason();
        Log.i("MIMService", "onEvent: LoginStateChangeEvent.Reason=" + reason);
        event.getMyInfo();
        switch (reason) {
            case user_logout:
                Log.e("MIMService", "onEventMainThread: 多设备登录，当前设备已被强制下线");
                //多设备登录，强制下线
                JMessageClient.login(App.JMESSAGE_NAME, App.JMESSAGE_NAME, new BasicCallback() {
                    @Override
                    public void gotResult(int responseCode, String responseMessage) {
                        Log.e("MIMService", "JMessageClient 登录responseCode=" + responseCode);
                    }
                });
                break;
        }
    }

    public void onEventMainThread(MessageEvent event) {
        // Stays null for content types other than text and image, so such messages get a
        // notification with no text.
        String content = null;
        //获取消息
        Message msg = event.getMessage();
        switch (msg.getContentType()) {
            case text:
                //处理文字消息
                TextContent textContent = (TextContent) msg.getContent();
                content = textContent.getText();
                break;
            case image:
                //处理图片消息
                ImageContent imageContent = (ImageContent) msg.getContent();
                content = "图片消息";
                imageContent.getLocalThumbnailPath();
                break;
            default:
                break;
        }
        Log.e("MIMService", "JMessageClient消息接收:" + content);


        // Used only to read the unread count for the notification title.
        Conversation conversation = Conversation.createSingleConversation(msg.getFromUser().getUserName(), msg.getFromAppKey());
        // Notifies when the chat list is not in the foreground, or when it is but shows another
        // sender. Example: the chat list is open with target "alice"; a message from "bob"
        // notifies, and one from "alice" does not. Because of the short circuit, notifyTarget is
        // read only in the foreground case.
        if (!

                Utils.isActivityInForeground(

                        getApplicationContext(),

                        ChatList.class.

                                getName())

                || !notifyTarget.

                equals(msg.getFromUser().

                        getUserName())

                )

        {
            sysNotification(getApplicationContext(), msg, content, conversation);
        }

        // Listeners get every message, tagged as IM, whether or not a notification was posted.
        for (IOnMessageReceive iOnMessageReceive : iOnMessageReceives)

        {
            iOnMessageReceive.
                    onMessageReceive(event, IOnMessageReceive.IM);


        }
    }


    /**
     * The notification is posted asynchronously, from the user-info callback after the network
     * request ends. It is posted with the sender's user name as tag and id 0, so each sender has
     * one notification that the next message from the same sender replaces.
     */
    public void sysNotification(final Context context, final Message msg, final String content, final Conversation conversation) {
        final UserInfo userInfo = msg.getFromUser();
        getUserInfoByPhone(userInfo.getUserName(), new IDoSomething() {
            @Override
            public void doSomething(Object obj) {
                Map<String, String> map = (Map) obj;
                // The user info request failed
                if (map == null) {
                    // After a failed request, the name falls back to the user name and the avatar
                    // extra is null.
                    map = new HashMap<>();
                    map.put("name", userInfo.getUserName());
                }

                // Both preferences are read each time a notification is built. On O and later,
                // creating a channel whose id already exists only updates its name and
                // description, so the sound and vibration settings of the first creation stay.
                boolean enableSound = Utils.getPreferenceBoolean(getApplicationContext(), "new_msg_sound");
                boolean enableVirbate = Utils.getPreferenceBoolean(getApplicationContext(), "new_msg_vibrate");
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The getActivity() intent which will be fired if the user taps the notification.
                Intent resultIntent = new Intent(context, ChatList.class);
                resultIntent.putExtra("jmessage", userInfo.getUserName());

                resultIntent.putExtra("name", map.get("name"));
                resultIntent.putExtra("avatar", map.get("avatar"));

                resultIntent.putExtra("appkey", msg.getFromAppKey());
                // The request code comes from the sender's user name, so each sender keeps its own
                // PendingIntent, whose extras become that sender's latest.
                PendingIntent resultPendingIntent = PendingIntent.getActivity(context, userInfo.getUserName().hashCode(), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                // The channel id is the package name, matching the channel created in the
                // O-and-later branch below.
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, context.getPackageName()).setSmallIcon(R.drawable.logo).setContentText(content);

                mBuilder.setTicker(content);
                if (conversation != null) {
                    // Example: the name "Li" with 3 unread messages gives the title "Li(3条新消息)",
                    // and the badge number is also 3.
                    mBuilder.setContentTitle(map.get("name") + "(" + conversation.getUnReadMsgCnt() + "条新消息)");
                    mBuilder.setNumber(conversation.getUnReadMsgCnt());
                }

                mBuilder.setAutoCancel(true);
                mBuilder.setContentIntent(resultPendingIntent);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                    NotificationChannel mChannel = new NotificationChannel(context.getPackageName(), "App通知", NotificationManager.IMPORTANCE_HIGH);
                    mChannel.setDescription("通知类别描述：紧急通知");
                    mChannel.enableLights(true);
                    mChannel.setLightColor(Color.RED);
                    mChannel.setShowBadge(true);
                    if (enableVirbate) {
                        mChannel.enableVibration(true);
                        mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                    }
                    // The sound is set with null audio attributes, and only when the sound
                    // preference is on. Otherwise the channel keeps its default sound.
                    if (enableSound) mChannel.setSound(uri, null);
                    mNotificationManager.createNotificationChannel(mChannel);
                } else {
                    // Both flags give sound and vibrate, sound alone gives sound, vibrate alone
                    // gives vibrate, and both off give neither.
                    int defaults = (enableSound) & (enableVirbate) ? Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE : enableSound ? Notification.DEFAULT_SOUND : enableVirbate ? Notification.DEFAULT_VIBRATE : 0;
                    mBuilder.setDefaults(defaults);
                }

                //uniq_id always set to 0 so that latest notification will overwrite previous one.
                mNotificationManager.notify(userInfo.getUserName(), 0, mBuilder.build());
            }
        });
    }

    /**
     * Requests the user with type "1" and the given user name as phone. Fail or error passes null
     * to the callback. A JSONException, such as an empty array or a missing key, also passes null.
     */
    private void getUserInfoByPhone(String phone, final IDoSomething iDoSomething) {
        Map<String, String> map = new HashMap<>();
        map.put("type", "1");
        map.put("phone", phone);
        MyNetWork.getData("index/getUserInfo", map, new IOnNetworkBack() {
            @Override
            public void onSuccess(JSONArray jsonArray, Object tag) {
                try {
                    // Only the first array element is read. Both "name" and "avatar" must be
                    // present, or the JSONException path passes null and the caller falls back to
                    // the user name.
                    JSONObject map_info = jsonArray.getJSONObject(0);
                    Map<String, String> map = new HashMap<>();
                    map.put("name", map_info.getString("name"));
                    map.put("avatar", map_info.getString("avatar"));

                    if (iDoSomething != null) iDoSomething.doSomething(map);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (iDoSomething != null) iDoSomething.doSomething(null);
                }


            }

            @Override
            public void onFail(String errorMsg) {
                if (iDoSomething != null) iDoSomething.doSomething(null);
            }

            @Override
            public void onError(Exception e) {
                if (iDoSomething != null) iDoSomething.doSomething(null);
            }
        });
    }
}
