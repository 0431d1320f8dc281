/*
 * Carries one left message on a case, with the author's names and avatar, the content and the
 * creation time.
 */
package customer.lcoce.rongxinlaw.lcoce.bean;

public class LeaveWordInfo {

    public int caseId;
    public String realname;
    public String name;
    public String avatar;
    public int id;
    public String content;
    public int createTime;
}
