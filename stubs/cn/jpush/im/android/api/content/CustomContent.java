package cn.jpush.im.android.api.content;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for JMessage's custom content (key-value pairs). The stand-in server carries no custom
 * messages, so none is ever made.
 */
public class CustomContent extends MessageContent {
    private final Map<String, Object> values = new HashMap<>();

    public Number getNumberValue(String key) {
        return (Number) values.get(key);
    }

    public Boolean getBooleanValue(String key) {
        return (Boolean) values.get(key);
    }

    public String getStringValue(String key) {
        return (String) values.get(key);
    }
}
