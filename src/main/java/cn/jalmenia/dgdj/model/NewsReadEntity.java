/*
 * Built from id, content, title and image. The other fields keep their initial values: null for
 * time, 0 for type and an empty string for note. The constructor argument replaces the empty
 * default of content.
 */
package cn.jalmenia.dgdj.model;

public class NewsReadEntity {
    private String time;
    private String id;
    private String title;
    private int type;
    private String note = "";
    private String content = "";
    private String image;

    public NewsReadEntity(String id, String content, String title, String image) {
        this.id = id;
        this.content = content;
        this.title = title;
        this.image = image;
    }

    public String getDirUrl() {
        return content;
    }

    public String getTime() {
        return image;
    }

    public String getUuid() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Prints id, title, time and type, but not content, image or note.
     */
    @Override
    public String toString() {
        return "NewsReadEntity{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", time='" + time + '\'' +
                ", type=" + type +
                '}';
    }
}
