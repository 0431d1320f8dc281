package customer.lcoce.rongxinlaw.lcoce.bean;

/**
 * An article of Article/getArticleList, read by Gson; createTime in seconds.
 */
public class Article {
    public String id;
    public String img;
    public String title;
    public long createTime;
    public int count;
}
