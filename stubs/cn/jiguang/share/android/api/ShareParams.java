package cn.jiguang.share.android.api;

/**
 * Stand-in for JShare's ShareParams: what is shared. The share type and an image's URL are taken
 * and not kept: the ACTION_SEND intent carries the texts and a local file or image.
 */
public class ShareParams {
    String title;
    String text;
    String url;
    String imagePath;
    String filePath;

    public void setShareType(int shareType) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
