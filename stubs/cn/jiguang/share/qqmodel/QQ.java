package cn.jiguang.share.qqmodel;

/**
 * Stand-in for JShare's QQ platform: its name, which JShareInterface.share takes.
 */
public class QQ {
    public static final String Name = "QQ";
}
