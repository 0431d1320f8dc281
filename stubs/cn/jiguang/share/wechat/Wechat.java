package cn.jiguang.share.wechat;

/**
 * Stand-in for JShare's Wechat platform: its name, which JShareInterface.share takes.
 */
public class Wechat {
    public static final String Name = "Wechat";
}
