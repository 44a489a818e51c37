/*
 * Holds a meeting's id, name, address, start and end time, phone, cover and status as strings. All
 * are set once by the constructor and read through getters, and there are no setters.
 */
package cn.jalmenia.dgdj.model;

public class MeetingEntity {
    private String id;
    private String name;
    private String address;
    private String startTime;
    private String endTime;
    private String phone;
    private String cover;
    private String status;

    /**
     * Eight string parameters in a fixed order; swapping, for example, startTime and endTime still
     * compiles, so callers must keep to this order.
     */
    public MeetingEntity(String id, String name, String address, String startTime, String endTime, String phone, String cover, String status) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.startTime = startTime;
        this.endTime = endTime;
        this.phone = phone;
        this.cover = cover;
        this.status = status;
    }

    public String getCover() {
        return cover;
    }

    public String getStatus() {
        return status;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getPhone() {
        return phone;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getStartTime() {
        return startTime;
    }
}
