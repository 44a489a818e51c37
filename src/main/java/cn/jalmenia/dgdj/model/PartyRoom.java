package cn.jalmenia.dgdj.model;

/**
 * A party representatives' studio (or the district holding studios), or one representative of a
 * studio. type is the screen's kind ("1" appointment, "2" problem report) and decides where a tap
 * leads.
 */
public class PartyRoom {

    private String id;
    private String sex;
    private String name;
    private String avatar;
    private String studioId;
    private String duty;
    private String type;

    /**
     * A studio or district row; the representative fields stay null.
     */
    public PartyRoom(String id, String name, String type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    /**
     * A representative: sex "1" male, "2" female; avatar is a picture URL, "" when there is none.
     */
    public PartyRoom(String id, String sex, String name, String avatar, String studioId, String duty,
                     String type) {
        this.id = id;
        this.sex = sex;
        this.name = name;
        this.avatar = avatar;
        this.studioId = studioId;
        this.duty = duty;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getSex() {
        return sex;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getStudioId() {
        return studioId;
    }

    public String getDuty() {
        return duty;
    }

    public String getType() {
        return type;
    }
}
