/*
 * Holder of five text fields with getters and setters; every field stays a String as received,
 * with no parsing.
 */
package customer.lcoce.rongxinlaw.lcoce.bean;

/**
 * A court execution against a person or company (customer/businessInquiries, type exe).
 */
public class ExecutedPerson {
    private String num;
    /**
     * The date is stored as text and never converted to a time value.
     */
    private String date;
    /**
     * Kept as text, so use it for display; parse it before doing any arithmetic.
     */
    private String execMoney;
    private String court;
    private String name;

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

    public String getExecMoney() {
        return execMoney;
    }

    public void setExecMoney(String execMoney) {
        this.execMoney = execMoney;
    }

    public String getCourt() {
        return court;
    }

    public void setCourt(String court) {
        this.court = court;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
