package cn.jalmenia.dgdj.model;

/**
 * A person row shared by several lists: a member (uuid and name, with the reason for an absence),
 * a meeting (title, organisation as the name, start time) and a private letter (title, sender as
 * the name, date, read state).
 */
public class PartyMember {
    private String uuid;
    private String name;
    private String title;
    private String time;
    private String reason;
    /**
     * A letter's newFlag: "1" unread, "2" read.
     */
    private String readState;

    public PartyMember(String uuid, String name) {
        this.uuid = uuid;
        this.name = name;
    }

    public PartyMember(String uuid, String name, String reason) {
        this.uuid = uuid;
        this.name = name;
        this.reason = reason;
    }

    public PartyMember(String uuid, String title, String name, String time) {
        this.uuid = uuid;
        this.title = title;
        this.name = name;
        this.time = time;
    }

    public PartyMember(String uuid, String title, String name, String time, String readState) {
        this(uuid, title, name, time);
        this.readState = readState;
    }

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getReason() {
        return reason;
    }

    public String getReadState() {
        return readState;
    }
}
