package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.UserInfo;

/**
 * Stand-in for JMessage's LoginStateChangeEvent (logged out by another device). The stand-in
 * server keeps no sessions, so this event is never raised.
 */
public class LoginStateChangeEvent {
    public enum Reason {
        user_logout
    }

    private Reason reason;
    private UserInfo myInfo;

    public Reason getReason() {
        return reason;
    }

    public UserInfo getMyInfo() {
        return myInfo;
    }
}
