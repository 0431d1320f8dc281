package cn.jpush.im.android.api.model;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.enums.MessageDirect;

/**
 * Stand-in for JMessage's single-chat Conversation: the messages with one other user, in server
 * order. The unread ones are the received messages after the read mark, which resetUnreadCount
 * moves to the newest message and which is kept on the device.
 */
public class Conversation {
    private final UserInfo target;
    private final SharedPreferences readMarks;
    private final List<Message> messages = new ArrayList<>();

    public Conversation(UserInfo target, SharedPreferences readMarks) {
        this.target = target;
        this.readMarks = readMarks;
    }

    /**
     * The conversation with the user, made when there is none; null when no one is logged in.
     */
    public static Conversation createSingleConversation(String userName, String appKey) {
        return JMessageClient.getSingleConversation(userName);
    }

    public String getTargetAppKey() {
        return target.getAppKey();
    }

    public Message getLatestMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public List<Message> getAllMessage() {
        return new ArrayList<>(messages);
    }

    public int getUnReadMsgCnt() {
        long read = readMarks.getLong(target.getUserName(), 0);
        int count = 0;
        for (Message message : messages) {
            if (message.getDirect() == MessageDirect.receive && message.getServerMessageId() > read) count++;
        }
        return count;
    }

    public void resetUnreadCount() {
        Message latest = getLatestMessage();
        if (latest != null) readMarks.edit().putLong(target.getUserName(), latest.getServerMessageId()).apply();
    }

    /**
     * Adds a stored message unless it is here already; false when it was.
     */
    public boolean add(Message message) {
        for (Message m : messages) {
            if (m.getServerMessageId().equals(message.getServerMessageId())) return false;
        }
        messages.add(message);
        Collections.sort(messages, new Comparator<Message>() {
            @Override
            public int compare(Message a, Message b) {
                return a.getServerMessageId().compareTo(b.getServerMessageId());
            }
        });
        return true;
    }
}
