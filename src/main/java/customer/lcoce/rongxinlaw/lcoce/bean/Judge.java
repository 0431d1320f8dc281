/*
 * Holder of five text fields with getters and setters, with no logic; the date and the content
 * stay text just as they arrive.
 */
package customer.lcoce.rongxinlaw.lcoce.bean;

/**
 * A court notice found for a company (customer/businessInquiries, type notice).
 */
public class Judge {
    private String title;
    /**
     * Kept under its own name, ch, with no conversion.
     */
    private String ch;
    private String num;
    private String date;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCh() {
        return ch;
    }

    public void setCh(String ch) {
        this.ch = ch;
    }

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
