/*
 * One row shared by several service lists. It holds six strings set once by the constructor and
 * read through getters.
 */
package cn.jalmenia.dgdj.model;

/**
 * Row of the legacy service lists: type is the list type ("4" = my claims), status the stage.
 */
public class DutyTrack {
    private String id;
    private String name;
    /**
     * Lets one row type serve several lists. Compare it with equals since it is a String, for
     * example type.equals("4") for a claim row.
     */
    private String type;
    private String date;
    private String classes;
    /**
     * Stored as text with no meaning given to its values here, so each list decides how to show a
     * stage.
     */
    private String status;

    public DutyTrack(String id, String name, String type, String date, String classes,
            String status) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.date = date;
        this.classes = classes;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getDate() {
        return date;
    }

    public String getClasses() {
        return classes;
    }

    public String getStatus() {
        return status;
    }
}
