package cn.jpush.im.android.api.content;

/**
 * Stand-in for JMessage's voice content. The stand-in server carries no voice messages, so none is
 * ever made.
 */
public class VoiceContent extends MessageContent {
    private String localPath;
    private int duration;

    public String getLocalPath() {
        return localPath;
    }

    public int getDuration() {
        return duration;
    }
}
