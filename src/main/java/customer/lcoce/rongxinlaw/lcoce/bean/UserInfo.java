/*
 * Holds a user account record as public fields: contact and login data, push ids, audit fields,
 * case and sales links, and profile details.
 */
package customer.lcoce.rongxinlaw.lcoce.bean;

public class UserInfo {

    public int id;
    public String email;
    public String weichat;
    public String qq;
    public String phone;
    public String password;
    public int status;
    public String clientId;
    public String registrationId;
    public int areaId;
    public String addr;
    public int createTime;
    public int createUser;
    public String remark;
    public String editUser;
    /**
     * editUser and editTime are strings while createUser and createTime are ints, so the two pairs
     * need different handling.
     */
    public String editTime;
    public int isdelete;
    public int caseUserId;
    public String contactsName;
    public String saleUserId;
    public int type;
    public int followLawyer;
    public int caseCount;
    public String company;
    public String avatar;
    public int gender;
    public String name;
    public String contacts;
    public int age;
    public String uuid;
    public String token;
    public int tokenTime;
}
