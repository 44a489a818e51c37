package cn.jalmenia.dgdj.model;

/**
 * One member under development with the cultivators or introducers assigned to them, the
 * assignment date and the development stage.
 */
public class GrowOpinionItem {

    private String id;
    private String name;
    private String growName;
    private String time;
    private String state;
    private String level;

    /**
     * Leaves level null; only the introducer rows, built with the six-argument form, read it.
     */
    public GrowOpinionItem(String id, String name, String growName, String time, String state) {
        this.id = id;
        this.name = name;
        this.growName = growName;
        this.time = time;
        this.state = state;
    }

    /**
     * level is the member's user type code, a number as text.
     */
    public GrowOpinionItem(String id, String name, String growName, String time, String state, String level) {
        this(id, name, growName, time, state);
        this.level = level;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getGrowName() {
        return growName;
    }

    public String getTime() {
        return time;
    }

    public String getState() {
        return state;
    }

    public String getLevel() {
        return level;
    }
}
