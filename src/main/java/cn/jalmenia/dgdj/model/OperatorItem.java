package cn.jalmenia.dgdj.model;

/**
 * One member who can be given cultivators or introducers, with the assignment type ("1"
 * cultivator, "2" introducer) the list was opened for.
 */
public class OperatorItem {

    private String id;
    private String name;
    private String typeName;
    private String place;
    private String type;

    public OperatorItem(String id, String name, String typeName, String place, String type) {
        this.id = id;
        this.name = name;
        this.typeName = typeName;
        this.place = place;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getPlace() {
        return place;
    }

    public String getType() {
        return type;
    }
}
