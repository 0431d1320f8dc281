package cn.jpush.im.android.api.content;

/**
 * Stand-in for JMessage's event notification content (group events). The stand-in server has no
 * groups, so none is ever made.
 */
public class EventNotificationContent extends MessageContent {
    public enum EventNotificationType {
    }

    private EventNotificationType type;

    public EventNotificationType getEventNotificationType() {
        return type;
    }
}
