package cn.jpush.im.api;

/**
 * Stand-in for JMessage's BasicCallback: the result of an IM call, on the main thread.
 * responseCode 0 is success.
 */
public abstract class BasicCallback {
    public abstract void gotResult(int responseCode, String responseMessage);
}
