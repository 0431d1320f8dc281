/*
 * Mutable holder of eleven coupon fields with plain accessors and no logic of its own; the units
 * in the class comment are the only rules it carries.
 */
package customer.lcoce.rongxinlaw.lcoce.bean;

/**
 * A coupon (product/couponList); price in yuan, discount in tenths of 折 (85 = 8.5折), times in seconds.
 */
public class Coupons {
    private int id;
    private int coupon_type;
    private String name;
    private String number;
    /**
     * In seconds, as is end_time; multiply by 1000 before building a java.util.Date.
     */
    private long start_time;
    private long end_time;
    /**
     * Whole yuan, unlike the hundredths used by Product and Consult.
     */
    private int price;
    /**
     * A price factor in percent: 85 means 8.5折, so a 200 yuan order costs 200 × 85 / 100 = 170
     * yuan.
     */
    private int discount;
    /**
     * Can be set here, but no getter reads it back.
     */
    private int status;
    private String description;
    private int cid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCoupon_type() {
        return coupon_type;
    }

    public void setCoupon_type(int coupon_type) {
        this.coupon_type = coupon_type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }
}
