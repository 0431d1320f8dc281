/*
 * Holds one article and its comments: info carries the article's fields, comment the list of
 * comments, each a nested type with public fields.
 */
package customer.lcoce.rongxinlaw.lcoce.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Only InfoBean and CommentBean implement Serializable, so one article's info or one comment can
 * go through Java serialization but a whole ArticleDetail cannot.
 */
public class ArticleDetail {

    public InfoBean info;
    public List<CommentBean> comment;

    public static class InfoBean implements Serializable {

        public int id;
        public String title;
        public String name;
        public String img;
        public int hits;
        public String description;
        public String content;
        public int praise;
        public int createTime;
        public String realname;
        public int isHot;
        public int isCollection;
    }

    public static class CommentBean implements Serializable {

        public int id;
        public String recomment;
        public int createTime;
        public int praise;
        public String name;
        public String comment;
        public String avatar;
    }
}
