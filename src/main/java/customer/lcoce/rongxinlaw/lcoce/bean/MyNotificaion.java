/*
 * Wraps a notification whose message holds content, title and time, with opt as a separate int;
 * both classes implement Serializable.
 */
package customer.lcoce.rongxinlaw.lcoce.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MyNotificaion implements Serializable {

    public MessageBean message;
    public int opt;

    public static class MessageBean implements Serializable {

        /**
         * Each annotation repeats its field name, so the JSON key stays fixed even if the field is
         * renamed.
         */
        @SerializedName("content")
        public String content;
        @SerializedName("title")
        public String title;
        @SerializedName("time")
        public int time;
    }
}
