/*
 * One row of the finished-services list: six text values and an integer score, all set once in the
 * constructor and read through getters.
 */
package cn.jalmenia.dgdj.model;

/**
 * Row of the finished-services list; the rating is the service's point score.
 */
public class AlreadyCompleteData {
    private String uuid;
    private String name;
    private String classes;
    private String project;
    private String sendName;
    private String serviceTime;
    /**
     * Held as an int, though getRating hands it out as a float.
     */
    private int rating;

    public AlreadyCompleteData(String uuid, String name, String classes, String project,
            String sendName, String serviceTime, int rating) {
        this.uuid = uuid;
        this.name = name;
        this.classes = classes;
        this.project = project;
        this.sendName = sendName;
        this.serviceTime = serviceTime;
        this.rating = rating;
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

    public String getProject() {
        return project;
    }

    public String getSendName() {
        return sendName;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    /**
     * Widens the stored int to float without rounding or scaling; for example, a stored 4 is
     * returned as 4.0f.
     */
    public float getRating() {
        return rating;
    }
}
