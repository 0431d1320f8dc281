/*
 * Mutable holder of nine order fields with getters and setters, with no logic; the units in the
 * class comment are the only rules it carries.
 */
package customer.lcoce.rongxinlaw.lcoce.bean;

/**
 * An order in the order lists (product/getOrderList); price in hundredths of a yuan, time in seconds.
 */
public class PayForBean {
    private int id;
    private String content;
    /**
     * A double of hundredths, so 1999.0 shows as 19.99 after dividing by 100.0.
     */
    private double price;
    private String urlimg;
    /**
     * Seconds; multiply by 1000 for milliseconds.
     */
    private long time;
    private int pid;
    private int state;
    private String comment;
    /**
     * The order number is text, so leading zeros and long values stay intact.
     */
    private String number;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getUrlimg() {
        return urlimg;
    }

    public void setUrlimg(String urlimg) {
        this.urlimg = urlimg;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
