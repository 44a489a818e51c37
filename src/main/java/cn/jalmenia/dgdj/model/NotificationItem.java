package cn.jalmenia.dgdj.model;

/**
 * An article row: a party notification (with its date and category) or an article of a work
 * newsletter issue (title and page only). dirUrl is the page NewsReadActivity shows.
 */
public class NotificationItem {
    private String id;
    private String title;
    private String content = "";
    private String time = "";
    private int type;
    private String dirUrl;

    public NotificationItem(String id, String title, String content, String time, int type, String dirUrl) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.time = time;
        this.type = type;
        this.dirUrl = dirUrl;
    }

    public NotificationItem(String id, String title, String dirUrl) {
        this.id = id;
        this.title = title;
        this.dirUrl = dirUrl;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public String getDirUrl() {
        return dirUrl;
    }
}
