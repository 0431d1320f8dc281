package cn.jiguang.share.qqmodel;

/**
 * Stand-in for JShare's QZone platform: its name, which JShareInterface.share takes.
 */
public class QZone {
    public static final String Name = "QZone";
}
