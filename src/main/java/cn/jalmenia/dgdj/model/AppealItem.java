/*
 * One row of the resident appeal list. It holds six strings that the constructor sets and nothing
 * changes afterwards.
 */
package cn.jalmenia.dgdj.model;

/**
 * Row of the resident appeal list: classes and category are shown side by side, status "1" means
 * signed up.
 */
public class AppealItem {
    private String uuid;
    private String name;
    private String classes;
    private String category;
    /**
     * The count stays text, so it is shown exactly as given and never parsed.
     */
    private String serviceCount;
    private String status;

    public AppealItem(String uuid, String name, String classes, String category,
            String serviceCount, String status) {
        this.uuid = uuid;
        this.name = name;
        this.classes = classes;
        this.category = category;
        this.serviceCount = serviceCount;
        this.status = status;
    }

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getClasses() {
        return classes;
    }

    public String getCategory() {
        return category;
    }

    public String getServiceCount() {
        return serviceCount;
    }

    /**
     * A String, so checks against a status code must use equals, not ==; a null passed to the
     * constructor comes back here unchanged.
     */
    public String getStatus() {
        return status;
    }
}
