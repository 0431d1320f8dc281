package cn.jpush.im.android.api.enums;

/**
 * Stand-in for JMessage's message direction: sent by the logged-in user, or received by them.
 */
public enum MessageDirect {
    send, receive
}
