package cn.jiguang.share.wechat;

/**
 * Stand-in for JShare's WechatMoments platform: its name, which JShareInterface.share takes.
 */
public class WechatMoments {
    public static final String Name = "WechatMoments";
}
