/*
 * Handles JPush broadcasts and turns some of them into notifications. A custom message arrives as
 * JSON, is parsed with Gson into MyNotificaion and is shown through createCompatibltyNotification.
 * A system notification with an empty alert has its extras parsed into MyNotificaionNew, which is
 * either stored as an announcement preference or shown through createCompatibleNotification.
 * onReceive stores the context and NotificationManager in fields before dispatching, and the
 * helpers read ctx, so they work only after onReceive has run. Both display paths post with the
 * tag App.JMESSAGE_NAME and id 1, so each new notification replaces the one shown before.
 */
package customer.lcoce.rongxinlaw.lcoce.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import customer.lcoce.rongxinlaw.lcoce.App;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.activity.ChatList;
import customer.lcoce.rongxinlaw.lcoce.activity.MainActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.NotificationListActivity;
import customer.lcoce.rongxinlaw.lcoce.bean.MyNotificaion;
import customer.lcoce.rongxinlaw.lcoce.bean.MyNotificaionNew;
import customer.lcoce.rongxinlaw.lcoce.fragment.MessageListActivity;

public class MJPushReceiver extends BroadcastReceiver {
    private static final String TAG = "MJPushReceiver";
    /**
     * Set at the start of each onReceive; the helpers below build intents, read preferences and
     * resolve resources through it.
     */
    Context ctx;
    /**
     * Assigned in onReceive; createCustomNotification posts through this field, while the two
     * compatible builders fetch their own local manager.
     */
    NotificationManager mNotificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        ctx = context;
        Log.i(TAG, "onReceive: action:" + intent.getAction());

        mNotificationManager = (NotificationManager) ctx
                .getSystemService(ctx.NOTIFICATION_SERVICE);

        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            String str = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            Gson gson = new Gson();
            // The TypeToken gives Gson the target type; a null or empty message makes Gson return
            // null, which createCompatibltyNotification rejects by returning early.
            MyNotificaion notifi = gson.fromJson(str, new TypeToken<MyNotificaion>() {
            }.getType());
            /**
             * 接收到一个自定义消息
             */
            createCompatibltyNotification(notifi);
            Log.i(TAG, "接受到推送下来的自定义消息: " + str);
        } else if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.i(TAG, "JPush用户注册成功! id:" + regId);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.i("jiguangjiehsou", "执行了此方法判断语句");
            // receivingNotification acts only when the alert text is empty.
            receivingNotification(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            openNotification(context, bundle);
        } else {
            Log.i(TAG, "Unhandled intent - " + intent.getAction());
        }
    }


    /**
     * 创建自定义通知栏
     */
    public void createCustomNotification(MyNotificaion data) {

        Intent intent = new Intent(ctx, MainActivity.class); //点击跳转的页面

        int flag = PendingIntent.FLAG_UPDATE_CURRENT;

        // Tapping opens MainActivity; with FLAG_UPDATE_CURRENT, a matching pending intent already
        // issued with request code 3 is reused and its extras are updated.
        PendingIntent contentIntent = PendingIntent.getActivity(ctx,
                3, intent,
                flag);


        // Uses the bare Notification constructor with the layout from getRemoteView as its body;
        // it is posted with id 0 and no tag, so it is separate from the notifications tagged
        // App.JMESSAGE_NAME.
        Notification notification = new Notification(R.drawable.logo_round,
                "新消息",
                System.currentTimeMillis());
        notification.contentView = getRemoteView(data);
        notification.contentIntent = contentIntent;

        mNotificationManager.notify(0, notification);
    }

    /**
     * Shows a custom message: opt picks the activity opened on tap, and the message title and
     * content fill the notification; the sound and vibration preferences set up the channel on
     * Android 8.0+ or the defaults flags below it.
     */
    private void createCompatibltyNotification(MyNotificaion data) {
        NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(ctx.NOTIFICATION_SERVICE);


        // The keys new_msg_sound and new_msg_vibrate are the same ones
        // createCompatibleNotification reads.
        boolean enableSound = Utils.getPreferenceBoolean(ctx, "new_msg_sound");

        boolean enableVirbate = Utils.getPreferenceBoolean(ctx, "new_msg_vibrate");

        Log.d(TAG, "enableSound:" + enableSound);
        Log.d(TAG, "enableVirbate:" + enableVirbate);

        Intent resultIntent;

        // A missing payload or message body ends here without posting anything.
        if (data == null || data.message == null) return;
        // opt 0 opens ChatList, 1 opens NotificationListActivity, and any other value, for example
        // 2, opens MessageListActivity.
        switch (data.opt) {

            case 0://聊天通知
                resultIntent = new Intent(ctx, ChatList.class);
                break;
            case 1://通知列表
                resultIntent = new Intent(ctx, NotificationListActivity.class);
                break;

            default://案件
                resultIntent = new Intent(ctx, MessageListActivity.class);
                break;
        }

        int flag = PendingIntent.FLAG_UPDATE_CURRENT;

        // Request code 0 with FLAG_UPDATE_CURRENT means a later call for the same activity reuses
        // the pending intent and updates its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, resultIntent, flag);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(ctx, ctx.getPackageName())
                        .setSmallIcon(R.drawable.logo)
                        .setContentText(data.message.content);
        mBuilder.setTicker("服务信息");

        if (data != null) {
            mBuilder.setContentTitle(data.message.title);
            mBuilder.setNumber(0);
        }
        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(pendingIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);//通知声音
            // The channel id is the package name, the same id given to the builder above, so the
            // notification lands on this channel; here it is created on every call with the
            // current preference values.
            NotificationChannel mChannel = new NotificationChannel(ctx.getPackageName(), "App通知", NotificationManager.IMPORTANCE_MAX);// 必须设置
            mChannel.setDescription("通知类别描述：紧急通知");
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.setShowBadge(true);
            if (enableVirbate) {
                mChannel.enableVibration(true);
                // Values alternate wait and vibrate times in milliseconds, starting with a wait:
                // 100 ms pause, 200 ms on, 300 ms off, 400 ms on, and so on, 2800 ms in total.
                mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            } else {
                mChannel.enableVibration(false);

            }
            if (enableSound)
                mChannel.setSound(sound, null);
            else
                mChannel.setSound(null, null);

            mNotificationManager.createNotificationChannel(mChannel);
        } else {
            // Both preferences on gives sound and vibration, and only sound on gives sound alone.
            // Only vibration on gives DEFAULT_VIBRATE, and both off gives neither.
            int defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
            if (!(enableSound & enableVirbate)) {
                if (enableSound)
                    defaults = Notification.DEFAULT_SOUND;
                else if (enableVirbate)
                    defaults = Notification.DEFAULT_VIBRATE;
                else
                    defaults = 0;
            }

            //设置铃声
            mBuilder.setDefaults(defaults);
        }
        // createCompatibleNotification also posts with tag App.JMESSAGE_NAME and id 1, so
        // whichever posts last replaces the other.
        mNotificationManager.notify(App.JMESSAGE_NAME, 1, mBuilder.build());
    }


    /**
     * 设置通知栏自定义视图
     */
    private RemoteViews getRemoteView(MyNotificaion data) {
        // Fills the title, time and text views of m_notification_layout, with the time formatted
        // by Utils.analysisDateToString; data.message must be non-null.
        RemoteViews remoteViews = new RemoteViews(ctx.getPackageName(),
                R.layout.m_notification_layout);
        remoteViews.setTextViewText(R.id.title, data.message.title);
        String time = Utils.analysisDateToString(data.message.time);
        remoteViews.setTextViewText(R.id.time, time);
        remoteViews.setTextViewText(R.id.text, data.message.content);

        return remoteViews;
    }

    private void receivingNotification(Context context, Bundle bundle) {
        String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        Log.i(TAG, " title : " + title);
        String message = bundle.getString(JPushInterface.EXTRA_ALERT);
        Log.i(TAG, "message : " + message);
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        Log.i(TAG, "extras : " + extras);
        if (message.isEmpty()) {
            Gson gson = new Gson();
            MyNotificaionNew notifi = gson.fromJson(extras, new TypeToken<MyNotificaionNew>() {
            }.getType());
            if (notifi == null) return;
            Log.i("notifi", notifi.toString());
            // A null type becomes the empty string because a switch on a null String throws
            // NullPointerException; it then takes the default branch.
            switch (notifi.type == null ? "" : notifi.type) {
                case "announcement":
                    Log.i("jiejie", "新街口通知");
                    // An announcement is not shown as a notification; its content and an
                    // isOrNoShow flag of true are saved to preferences instead.
                    Utils.savePreference(context, "announcement",
                            notifi.content);
                    Utils.savePreference(context, "isOrNoShow",
                            true);
                    break;
                default:
                    createCompatibleNotification(notifi);
                    break;
            }

        }
    }

    /**
     * Shows a MyNotificaionNew: its title and content fill the notification, and tapping opens the
     * intent from getProperIntent.
     */
    private void createCompatibleNotification(MyNotificaionNew data) {
        NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(ctx.NOTIFICATION_SERVICE);

        boolean enableSound = Utils.getPreferenceBoolean(ctx, "new_msg_sound");

        boolean enableVirbate = Utils.getPreferenceBoolean(ctx, "new_msg_vibrate");
        int defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        // Uses the same sound and vibration mapping as createCompatibltyNotification; the result
        // is applied only below Android 8.0.
        if (!(enableSound & enableVirbate)) {
            if (enableSound)
                defaults = Notification.DEFAULT_SOUND;
            else if (enableVirbate)
                defaults = Notification.DEFAULT_VIBRATE;
            else
                defaults = 0;
        }

        //安卓8.0需要创建通道
        String channelID = ctx.getPackageName();

        Intent resultIntent = getProperIntent(data.type);

        int flag = PendingIntent.FLAG_UPDATE_CURRENT;

        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, resultIntent, flag);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ctx, channelID);
        mBuilder.setSmallIcon(R.drawable.logo).
                setContentText(data.content)
                .setTicker("服务信息")
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        if (data != null) {
            mBuilder.setContentTitle(data.title);
            mBuilder.setNumber(0);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // The channel is created only when none with this id exists yet, so it keeps the
            // settings chosen at its first creation, here or in createCompatibltyNotification,
            // which uses the same id.
            if (mNotificationManager.getNotificationChannel(channelID) == null) {
                Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                NotificationChannel mChannel = new NotificationChannel(ctx.getPackageName(), "系统通知", NotificationManager.IMPORTANCE_HIGH);// 必须设置
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.RED);
                mChannel.setShowBadge(true);
                if (enableVirbate) {
                    mChannel.enableVibration(true);
                    mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                } else
                    mChannel.enableVibration(false);
                if (enableSound)
                    mChannel.setSound(sound, null);
                else
                    mChannel.setSound(null, null);
                mNotificationManager.createNotificationChannel(mChannel);
            }
            mBuilder.setChannelId(channelID);
        } else {
            //设置铃声
            mBuilder.setDefaults(defaults);
        }
        mNotificationManager.notify(App.JMESSAGE_NAME, 1, mBuilder.build());
    }

    /**
     * Every call returns an intent for MainActivity carrying page 0.
     */
    private Intent getProperIntent(String type) {
        Intent intent = new Intent(ctx, MainActivity.class);
        intent.putExtra("page", 0);
        return intent;
    }

    /**
     * Opening any JPush notification leads to NotificationListActivity.
     */
    private void openNotification(Context context, Bundle bundle) {
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        Intent intent = new Intent(ctx, NotificationListActivity.class);
        // 从广播中启动页面需要新任务栈
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }
}
