/*
 * Mutable holder for one notice, filled through its setters; every field, the type included, stays
 * null until set.
 */
package data;

/**
 * 공지사항 / 팝업 공지 (noticeList, login app_notice).
 */
public class AppNotice {
    /**
     * The two kinds of notice: a list notice or a popup.
     */
    public enum NOTICE_TYPE {
        NOTICE, POPUP
    }

    private NOTICE_TYPE type;
    private String title;
    private String message;
    private String time;
    private String link;
    private String imageUrl;

    public NOTICE_TYPE getType() {
        return type;
    }

    public void setType(NOTICE_TYPE type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * The image URL can be set but is not read back anywhere in this class.
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
