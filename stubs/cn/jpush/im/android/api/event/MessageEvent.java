package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Message;

/**
 * Stand-in for JMessage's MessageEvent: a new message for the logged-in user, handed to the
 * receivers' onEventMainThread(MessageEvent) on the main thread.
 */
public class MessageEvent {
    private final Message message;

    public MessageEvent(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }

    public int getResponseCode() {
        return 0;
    }

    public String getResponseDesc() {
        return "";
    }
}
