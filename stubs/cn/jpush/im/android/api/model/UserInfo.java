package cn.jpush.im.android.api.model;

/**
 * Stand-in for JMessage's UserInfo: an IM account of the stand-in server (user name, nickname)
 * and the app it belongs to.
 */
public class UserInfo {
    public enum Field {
        nickname
    }

    private final String userName;
    private final String appKey;
    private String nickname;

    public UserInfo(String userName, String nickname, String appKey) {
        this.userName = userName;
        this.nickname = nickname;
        this.appKey = appKey;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAppKey() {
        return appKey;
    }
}
