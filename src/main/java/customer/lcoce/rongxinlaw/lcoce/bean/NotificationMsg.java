/*
 * Holds one notification message: its text, the sender and recipient ids, a url, and int status,
 * isdelete and isread values.
 */
package customer.lcoce.rongxinlaw.lcoce.bean;

public class NotificationMsg {

    public int id;
    public String title;
    public String content;
    public int createTime;
    public int toUid;
    public int toUserType;
    public int fromUid;
    public String fromUser;
    public String url;
    public int status;
    public int isdelete;
    public int isread;
    public String avatar;
}
