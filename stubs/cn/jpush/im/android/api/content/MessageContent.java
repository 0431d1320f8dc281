package cn.jpush.im.android.api.content;

/**
 * Stand-in for JMessage's message content, the base of the content classes.
 */
public abstract class MessageContent {
}
