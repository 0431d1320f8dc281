/*
 * Holds a person's profile as public fields: contact details, balance, VIP type, service count,
 * expiry, the sale and lawyer contacts, and a token.
 */
package customer.lcoce.rongxinlaw.lcoce.bean;

import com.google.gson.annotations.SerializedName;

public class PersonInfo {

    public int id;
    public String name;
    public String phone;
    public String avatar;
    public String email;
    public String weichat;
    public String qq;
    public String addr;
    public float balance;
    /**
     * The JSON key gender fills sex; the initializer gives 0 when the key is absent, which is also
     * the int default.
     */
    @SerializedName("gender")
    public int sex = 0;
    public int vipType;
    public int serverCount;
    public int expireTime;
    public String saleName;
    public String salePhone;
    public String saleAvatar;
    public String lawyerName;
    public String lawyerPhone;
    public String lawyerAvatar;
    public String token;

    @Override
    public String toString() {
        return "PersonInfo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", avatar='" + avatar + '\'' +
                ", email='" + email + '\'' +
                ", weichat='" + weichat + '\'' +
                ", qq='" + qq + '\'' +
                ", addr='" + addr + '\'' +
                ", balance=" + balance +
                ", vipType=" + vipType +
                ", serverCount=" + serverCount +
                ", expireTime=" + expireTime +
                ", saleName='" + saleName + '\'' +
                ", salePhone='" + salePhone + '\'' +
                ", saleAvatar='" + saleAvatar + '\'' +
                ", lawyerName='" + lawyerName + '\'' +
                ", lawyerPhone='" + lawyerPhone + '\'' +
                ", lawyerAvatar='" + lawyerAvatar + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
