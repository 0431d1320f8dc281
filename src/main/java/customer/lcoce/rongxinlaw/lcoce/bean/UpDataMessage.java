/*
 * Holder of five text fields describing one change, with getters and setters. Being Serializable
 * lets it be put into an Intent extra or a Bundle.
 */
package customer.lcoce.rongxinlaw.lcoce.bean;

import java.io.Serializable;

/**
 * A change in a company's registration (customer/businessInquiries, type info): item, before and after.
 */
public class UpDataMessage implements Serializable {
    private String num;
    /**
     * The date stays text, with no parsing.
     */
    private String date;
    private String bgsx;
    private String bgq;
    private String bgh;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getBgsx() {
        return bgsx;
    }

    public void setBgsx(String bgsx) {
        this.bgsx = bgsx;
    }

    public String getBgq() {
        return bgq;
    }

    public void setBgq(String bgq) {
        this.bgq = bgq;
    }

    public String getBgh() {
        return bgh;
    }

    public void setBgh(String bgh) {
        this.bgh = bgh;
    }
}
