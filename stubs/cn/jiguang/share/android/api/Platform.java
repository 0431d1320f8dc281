package cn.jiguang.share.android.api;

/**
 * Stand-in for JShare's Platform: the share target handed to PlatActionListener, and the share
 * type of a web page.
 */
public class Platform {
    public static final int SHARE_WEBPAGE = 3;
}
