/*
 * One accepted appeal with its evaluation state: seven text fields and an integer score, all fixed
 * at construction.
 */
package cn.jalmenia.dgdj.model;

/**
 * Accepted appeal with its evaluation state: status "1" means already evaluated.
 */
public class EvaluateData {
    private String uuid;
    private String name;
    private String classes;
    private String hours;
    private String phone;
    private String provider;
    /**
     * A String, so a check for "1" must use equals; null or any other value does not match "1".
     */
    private String status;
    /**
     * Held as an int; getRating widens it to float.
     */
    private int rating;

    public EvaluateData(String uuid, String name, String classes, String hours, String phone,
            String provider, String status, int rating) {
        this.uuid = uuid;
        this.name = name;
        this.classes = classes;
        this.hours = hours;
        this.phone = phone;
        this.provider = provider;
        this.status = status;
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

    public String getHours() {
        return hours;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvider() {
        return provider;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Returns the int score as float without scaling; for example, a stored 3 is returned as 3.0f.
     */
    public float getRating() {
        return rating;
    }
}
