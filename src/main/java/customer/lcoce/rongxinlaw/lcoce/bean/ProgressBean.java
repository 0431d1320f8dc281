/*
 * Holds one timeline entry; CaseProgress parses pages of these with Gson into groups. avatar is an
 * Object, so check its runtime type before use.
 */
package customer.lcoce.rongxinlaw.lcoce.bean;

public class ProgressBean {

    public int id;
    public int taskId;
    public int caseId;
    public String content;
    public String datetime;
    public String obtype;
    public int createTime;
    public String action;
    public String realname;
    public String account;
    public Object avatar;
}
