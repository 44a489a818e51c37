package cn.jalmenia.dgdj.model;

/**
 * A volunteer service, or a person signed up for one. Each constructor fills the fields of one
 * list: sign-ups, the volunteer name list, published services, claimed services.
 */
public class RegistrationItem {
    private String uuid;
    private String name;
    private String releaseTime;
    private String phone;
    private String status;
    private String evaluate;
    private String serviceStatus;
    private String registrationStatus;
    private String examineStatus;
    private String completeStatus;
    private int volunteerStars;
    private int activityStars;

    /** A sign-up: who, when, its examine status ("0" pending, "1" adopted, "2" not adopted) and registration status. */
    public RegistrationItem(String uuid, String name, String releaseTime, String examineStatus, String registrationStatus) {
        this.uuid = uuid;
        this.name = name;
        this.releaseTime = releaseTime;
        this.examineStatus = examineStatus;
        this.registrationStatus = registrationStatus;
    }

    /** A volunteer of the name list: phone, complete status ("0" confirmed) and the two star counts. */
    public RegistrationItem(String uuid, String name, String phone, String completeStatus, int volunteerStars, int activityStars) {
        this.uuid = uuid;
        this.name = name;
        this.phone = phone;
        this.completeStatus = completeStatus;
        this.volunteerStars = volunteerStars;
        this.activityStars = activityStars;
    }

    /** A published service: its status ("0" signing up, "1" running, "2" ended) and average rating. */
    public RegistrationItem(String uuid, String name, String releaseTime, String status, String evaluate, String examineStatus) {
        this(uuid, name, releaseTime, examineStatus, "");
        this.status = status;
        this.evaluate = evaluate;
    }

    /** A claimed service: its average rating, service status, registration status and examine status. */
    public RegistrationItem(String uuid, String name, String releaseTime, String evaluate, String serviceStatus,
                            String registrationStatus, String examineStatus) {
        this(uuid, name, releaseTime, examineStatus, registrationStatus);
        this.evaluate = evaluate;
        this.serviceStatus = serviceStatus;
    }

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getServiceName() {
        return name;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public String getPhone() {
        return phone;
    }

    public String getStatus() {
        return status;
    }

    public String getEvaluate() {
        return evaluate;
    }

    public String getServiceStatus() {
        return serviceStatus;
    }

    public String getRegistrationStatus() {
        return registrationStatus;
    }

    public String getExamineStatus() {
        return examineStatus;
    }

    public String getCompleteStatus() {
        return completeStatus;
    }

    public int getVolunteerStars() {
        return volunteerStars;
    }

    public int getActivityStars() {
        return activityStars;
    }
}
