package cn.jalmenia.dgdj.model;

/**
 * One comment on a meeting: who wrote it, when, and its HTML content.
 */
public class CommentItem2 {

    private String uuid;
    private String headUrl;
    private String name;
    private String time;
    private String content;

    public CommentItem2(String uuid, String headUrl, String name, String time, String content) {
        this.uuid = uuid;
        this.headUrl = headUrl;
        this.name = name;
        this.time = time;
        this.content = content;
    }

    /**
     * The comment's uuid: the key under which the pictures of its content are cached.
     */
    public String getCacheTag() {
        return uuid;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }
}
