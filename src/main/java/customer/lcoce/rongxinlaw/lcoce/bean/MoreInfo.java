/*
 * Mutable holder of six article fields with getters and setters; five are text and only count is a
 * number.
 */
package customer.lcoce.rongxinlaw.lcoce.bean;

/**
 * An article in the article lists (Article/getArticleList); time is the creation time in seconds.
 */
public class MoreInfo {
    private String id;
    private String urlimg;
    private String content;
    /**
     * Seconds kept as text: parse it to a long and multiply by 1000 before formatting it as a
     * date.
     */
    private String time;
    private String content_type;
    /**
     * A plain int count, read and shown as is.
     */
    private int count;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrlimg() {
        return urlimg;
    }

    public void setUrlimg(String urlimg) {
        this.urlimg = urlimg;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
