/*
 * Holds home-screen service data as public fields: three counts in staticX, one adviser, and a
 * list of entries.
 */
package customer.lcoce.rongxinlaw.lcoce.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeServiceStatus {

    @SerializedName("static")
    public StaticBean staticX;
    public AdviserBean adviser;
    public List<ListBean> list;

    public static class StaticBean {

        public int todayServerCount;
        public int userCount;
        public int allServerCount;
    }

    public static class AdviserBean {

        public String realname;
        public String avatar;
        public String account;
    }

    public static class ListBean {

        public int id;
        public String realname;
        /**
         * Declared as Object, so code reading avatar must check its runtime type before using it
         * as text.
         */
        public Object avatar;
        public int uid;
        public String describe;
        public int handleTime;
    }
}
