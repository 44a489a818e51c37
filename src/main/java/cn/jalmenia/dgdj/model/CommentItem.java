package cn.jalmenia.dgdj.model;

/**
 * A comment or reply: who wrote it, when, its text, and whether the user may delete it.
 */
public class CommentItem {
    private String uuid;
    private String pic;
    private String name;
    private String time;
    private boolean delFlag;
    private String content;
    private String replyCount;

    public CommentItem(String uuid, String pic, String name, String time, boolean delFlag, String content) {
        this.uuid = uuid;
        this.pic = pic;
        this.name = name;
        this.time = time;
        this.delFlag = delFlag;
        this.content = content;
    }

    public CommentItem(String uuid, String pic, String name, String time, boolean delFlag, String content, String replyCount) {
        this(uuid, pic, name, time, delFlag, content);
        this.replyCount = replyCount;
    }

    public String getUuid() {
        return uuid;
    }

    public String getPic() {
        return pic;
    }

    public String getAvatarUrl() {
        return pic;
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

    public String getReplyCount() {
        return replyCount;
    }

    /**
     * delFlag, canDelete and isActionVisible all tell whether the user may delete this comment.
     */
    public boolean isDelFlag() {
        return delFlag;
    }

    public boolean canDelete() {
        return delFlag;
    }

    public boolean isActionVisible() {
        return delFlag;
    }
}
