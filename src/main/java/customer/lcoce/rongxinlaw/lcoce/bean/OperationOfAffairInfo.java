/*
 * Holds one logged action with its task, lead, case, calendar and customer ids, the acting user,
 * and the client os, browser, ip and location. Many fields match ProgressBean, but avatar here is
 * a String rather than an Object.
 */
package customer.lcoce.rongxinlaw.lcoce.bean;

public class OperationOfAffairInfo {

    public int id;
    public int taskId;
    public int leadsId;
    public int caseId;
    public int calendarId;
    public String content;
    public String datetime;
    public String obtype;
    public int createTime;
    public String action;
    public int uid;
    public String realname;
    public String account;
    public String avatar;
    public String os;
    public String browser;
    public String ip;
    public String location;
    public int customerId;
    public String title;
    public String url;
}
