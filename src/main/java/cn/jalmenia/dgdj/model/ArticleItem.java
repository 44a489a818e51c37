package cn.jalmenia.dgdj.model;

/**
 * A forum post or a favourite board. type "2" marks a board; posts carry their author and
 * creation time when the list sends them.
 */
public class ArticleItem {
    private String id;
    private String title;
    private String author = "";
    private String type = "";
    private String time = "";

    public ArticleItem(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public ArticleItem(String id, String title, String type) {
        this.id = id;
        this.title = title;
        this.type = type;
    }

    public ArticleItem(String id, String title, String author, String type, String time) {
        this.id = id;
        this.title = title;
        this.author = author;
        this.type = type;
        this.time = time;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    /**
     * First line of a forum row: the title.
     */
    public String getTitleOne() {
        return title;
    }

    /**
     * Second line of a forum row: author and time, e.g. "张三  2017-03-01 09:30"; empty when the
     * list sent neither.
     */
    public String getTitleTwo() {
        return (author + "  " + time).trim();
    }
}
