package cn.jpush.im.android.api.enums;

/**
 * Stand-in for JMessage's content types. The stand-in server carries text and image messages.
 */
public enum ContentType {
    text, image, voice, custom, eventNotification
}
