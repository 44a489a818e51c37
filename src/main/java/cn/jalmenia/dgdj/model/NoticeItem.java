package cn.jalmenia.dgdj.model;

/**
 * A row of the notice list or of the system messages. A system message has no separate title:
 * its text is the title, and it has no content.
 */
public class NoticeItem {
    private String uuid;
    private String title;
    private String time;
    private String content = "";
    /**
     * The read state as the server sends it: "1" read, "2" unread.
     */
    private String status;

    public NoticeItem(String uuid, String title, String time, String content, String status) {
        this.uuid = uuid;
        this.title = title;
        this.time = time;
        this.content = content;
        this.status = status;
    }

    public NoticeItem(String uuid, String title, String time, String status) {
        this.uuid = uuid;
        this.title = title;
        this.time = time;
        this.status = status;
    }

    public String getUuid() {
        return uuid;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getStatus() {
        return status;
    }
}
