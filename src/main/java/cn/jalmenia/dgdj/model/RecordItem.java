package cn.jalmenia.dgdj.model;

/**
 * One member row of an opinion or talk-record list: the action label, the member, the
 * organisation, and the record type the detail screen opens.
 */
public class RecordItem {

    private String id;
    private String doText;
    private String name;
    private String place;
    private String type;

    public RecordItem(String id, String doText, String name, String place, String type) {
        this.id = id;
        this.doText = doText;
        this.name = name;
        this.place = place;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getDoText() {
        return doText;
    }

    public String getName() {
        return name;
    }

    public String getPlace() {
        return place;
    }

    public String getType() {
        return type;
    }
}
