/*
 * Holds one notification with type, title, content, time and a data string, and toString prints
 * all five fields.
 */
package customer.lcoce.rongxinlaw.lcoce.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MyNotificaionNew implements Serializable {

    @SerializedName("type")
    public String type;
    @SerializedName("title")
    public String title;
    @SerializedName("content")
    public String content;
    /**
     * time is a long here, while MyNotificaion.MessageBean declares its time as an int.
     */
    @SerializedName("time")
    public long time;
    @SerializedName("data")
    public String data;

    @Override
    public String toString() {
        return "MyNotificaionNew{" +
                "type='" + type + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", time=" + time +
                ", data='" + data + '\'' +
                '}';
    }
}
