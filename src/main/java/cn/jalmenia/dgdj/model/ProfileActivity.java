package cn.jalmenia.dgdj.model;

/**
 * A row of the service hall: one volunteer activity with its uuid, name and type.
 */
public class ProfileActivity {
    private String uuid;
    private String activityName;
    private String type;

    public ProfileActivity(String uuid, String activityName, String type) {
        this.uuid = uuid;
        this.activityName = activityName;
        this.type = type;
    }

    public String getUuid() {
        return uuid;
    }

    public String getActivityName() {
        return activityName;
    }
}
