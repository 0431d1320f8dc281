/*
 * Holds a service order's comment, money and number plus a list of entries, each entry carrying
 * its own list of DocumentFile; all three classes print their fields in toString.
 */
package customer.lcoce.rongxinlaw.lcoce.bean;

import java.io.Serializable;
import java.util.List;

/**
 * ServiceDetail and both nested classes implement Serializable, so the whole tree can go through
 * Java serialization as long as the list objects held are serializable too.
 */
public class ServiceDetail implements Serializable {

    public String comment;
    public int money;
    public String number;
    public List<ListBean> list;

    @Override
    public String toString() {
        // list goes through List.toString, which calls ListBean.toString on each entry, and that
        // prints each DocumentFile, so one call dumps the whole tree.
        return "ServiceDetail{" +
                "comment='" + comment + '\'' +
                ", money=" + money +
                ", number='" + number + '\'' +
                ", list=" + list +
                '}';
    }

    public static class ListBean implements Serializable {

        public int id;
        public int oid;
        public String describe;
        public int status;
        public int isdelete;
        public int uid;
        public String remark;
        public int createTime;
        public String timeStatus;
        public int userType;
        public String realname;
        public String account;
        public String avatar;
        /**
         * When file is null, string concatenation in toString prints the word null instead of
         * throwing.
         */
        public List<DocumentFile> file;

        @Override
        public String toString() {
            // Prints all fourteen fields, with file placed after remark rather than in declaration
            // order.
            return "ListBean{" +
                    "id=" + id +
                    ", oid=" + oid +
                    ", describe='" + describe + '\'' +
                    ", status=" + status +
                    ", isdelete=" + isdelete +
                    ", uid=" + uid +
                    ", remark='" + remark + '\'' +
                    ", file=" + file +
                    ", createTime=" + createTime +
                    ", timeStatus='" + timeStatus + '\'' +
                    ", userType=" + userType +
                    ", realname='" + realname + '\'' +
                    ", account='" + account + '\'' +
                    ", avatar='" + avatar + '\'' +
                    '}';
        }
    }

    public static class DocumentFile implements Serializable{

        public String name;
        public String src;
        public String preview;
        public int size;

        @Override
        public String toString() {
            return "DocumentFile{" +
                    "name='" + name + '\'' +
                    ", src='" + src + '\'' +
                    ", preview='" + preview + '\'' +
                    ", size=" + size +
                    '}';
        }
    }
}
