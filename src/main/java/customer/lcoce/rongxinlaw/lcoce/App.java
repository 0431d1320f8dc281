/*
 * Holds the signed-in user's session in static fields that any screen reads. On startup it records
 * the instance and then starts the push, messaging and share clients.
 */
package customer.lcoce.rongxinlaw.lcoce;

import android.app.Application;

import com.bumptech.glide.request.target.ViewTarget;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;

/**
 * 应用程序类：保存登录状态和用户信息
 */
public class App extends Application {
    public static App app;
    public static String TOKEN;
    public static String USERID;
    public static String USER_NAME;
    public static String JMESSAGE_NAME;
    public static String AVATAR;
    public static String UUID;
    public static String areaId;
    public static String PHPSESSIONID;
    public static LoginState LOGIN_STATE = LoginState.LOGOUT;

    static {
        // Glide keeps its request under an id of its own, so rows may use the plain tag.
        ViewTarget.setTagId(R.id.glide_request);
    }

    public enum LoginState {
        HAVE_LOGIN, LOGOUT
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, because MConfig builds its folder paths from App.app when it
        // is first loaded, so that class must not be touched before this runs.
        app = this;
        JPushInterface.init(this);
        JMessageClient.init(this);
        JShareInterface.init(this);
    }
}
