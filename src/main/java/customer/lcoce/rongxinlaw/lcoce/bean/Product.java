/*
 * Holder of one product's four fields with getters and setters; FragmentLawList fills one per JSON
 * entry.
 */
package customer.lcoce.rongxinlaw.lcoce.bean;

/**
 * A legal product (product/getProductList); price in hundredths of a yuan.
 */
public class Product {
    private int id;
    private String img;
    private String title;
    /**
     * Hundredths as a double; FragmentLawList divides by 100.0 for display.
     */
    private double price;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
