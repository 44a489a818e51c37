package cn.jalmenia.dgdj.model;

/**
 * A forum block (board) heading the forum's front page: id, name and the server's isLimit flag.
 */
public class ForumBlock {
    private String id;
    private String name;
    private String isLimit;

    public ForumBlock(String id, String name, String isLimit) {
        this.id = id;
        this.name = name;
        this.isLimit = isLimit;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
