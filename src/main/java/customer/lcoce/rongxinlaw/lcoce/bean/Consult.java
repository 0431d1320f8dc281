/*
 * Mutable holder of eight fields with a getter and setter for each; nothing is checked or
 * converted, so callers do any unit conversion themselves.
 */
package customer.lcoce.rongxinlaw.lcoce.bean;

/**
 * A consultation type (customer/getConsultType, state 1 when chosen) or a consultation order (product/getConsultOrderList); price in hundredths of a yuan.
 */
public class Consult {
    private int id;
    private String name;
    /**
     * Compared against 1 to tell whether a consultation type is the chosen one.
     */
    private int state;
    private int count;
    private String feature;
    private long time;
    private String comment;
    /**
     * An int count of hundredths: 2500 means 25.00 yuan, so divide by 100.0 before showing it.
     */
    private int price;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
