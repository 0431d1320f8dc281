package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.api.BasicCallback;

/**
 * Stand-in for JMessage's single-chat Message. The server message id is 0 until the message is
 * sent; JMessageClient sets it, and the server's create time, when the server has stored it.
 */
public class Message {
    private final ContentType contentType;
    private final MessageContent content;
    private final UserInfo fromUser;
    private final UserInfo targetInfo;
    private final MessageDirect direct;
    private long serverMessageId;
    private long createTime;
    private BasicCallback onSendComplete;

    public Message(long serverMessageId, long createTime, ContentType contentType, MessageContent content,
                   UserInfo fromUser, UserInfo targetInfo, MessageDirect direct) {
        this.serverMessageId = serverMessageId;
        this.createTime = createTime;
        this.contentType = contentType;
        this.content = content;
        this.fromUser = fromUser;
        this.targetInfo = targetInfo;
        this.direct = direct;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public MessageContent getContent() {
        return content;
    }

    public UserInfo getFromUser() {
        return fromUser;
    }

    public String getFromAppKey() {
        return fromUser.getAppKey();
    }

    /**
     * The user the message was sent to.
     */
    public Object getTargetInfo() {
        // Always a UserInfo in this stub; in JMessage a group message's target is a GroupInfo
        // instead.
        return targetInfo;
    }

    public MessageDirect getDirect() {
        return direct;
    }

    public long getCreateTime() {
        return createTime;
    }

    public Long getServerMessageId() {
        return serverMessageId;
    }

    public void setOnSendCompleteCallback(BasicCallback callback) {
        onSendComplete = callback;
    }

    public BasicCallback getOnSendCompleteCallback() {
        return onSendComplete;
    }

    /**
     * JMessage's Message has no such public setter, because the SDK fills the id and time itself.
     */
    public void setSent(long serverMessageId, long createTime) {
        this.serverMessageId = serverMessageId;
        this.createTime = createTime;
    }
}
