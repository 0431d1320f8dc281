/*
 * Mutable holder of fourteen order fields with plain accessors and no logic. Numbers come as int,
 * long or double, and the status and progress texts as Strings. Units follow the class comment.
 */
package customer.lcoce.rongxinlaw.lcoce.bean;

import java.util.List;

/**
 * A service order or a case in the service lists (order/getOrderList); price in yuan, creation time in seconds, order_djs the countdown text.
 */
public class ServiceModel {
    private int oid;
    /**
     * Has a setter but no getter, so it can be filled but not read through this class.
     */
    private int pid;
    /**
     * Whole yuan as a double, unlike Product and PayForBean, which use hundredths.
     */
    private double price;
    private String order_text;
    private int order_type;
    private int order_zt;
    /**
     * Seconds; multiply by 1000 before building a date.
     */
    private long order_creatime;
    /**
     * Stays null until a setter assigns it, so check it before iterating.
     */
    private List<String> order_img;
    private String order_name;
    private String order_phone;
    private String describe;
    private String order_jindu;
    /**
     * Countdown text ready to show; nothing here computes it.
     */
    private String order_djs;
    private String timeStatus;

    public int getOid() {
        return oid;
    }

    public void setOid(int oid) {
        this.oid = oid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getOrder_text() {
        return order_text;
    }

    public void setOrder_text(String order_text) {
        this.order_text = order_text;
    }

    public int getOrder_type() {
        return order_type;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }

    public int getOrder_zt() {
        return order_zt;
    }

    public void setOrder_zt(int order_zt) {
        this.order_zt = order_zt;
    }

    public long getOrder_creatime() {
        return order_creatime;
    }

    public void setOrder_creatime(long order_creatime) {
        this.order_creatime = order_creatime;
    }

    public List<String> getOrder_img() {
        return order_img;
    }

    public void setOrder_img(List<String> order_img) {
        this.order_img = order_img;
    }

    public String getOrder_name() {
        return order_name;
    }

    public void setOrder_name(String order_name) {
        this.order_name = order_name;
    }

    public String getOrder_phone() {
        return order_phone;
    }

    public void setOrder_phone(String order_phone) {
        this.order_phone = order_phone;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getOrder_jindu() {
        return order_jindu;
    }

    public void setOrder_jindu(String order_jindu) {
        this.order_jindu = order_jindu;
    }

    public String getOrder_djs() {
        return order_djs;
    }

    public void setOrder_djs(String order_djs) {
        this.order_djs = order_djs;
    }

    public String getTimeStatus() {
        return timeStatus;
    }

    public void setTimeStatus(String timeStatus) {
        this.timeStatus = timeStatus;
    }
}
