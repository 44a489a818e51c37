/*
 * Holds one member row for a service list, fixed at construction and read through getters.
 */
package cn.jalmenia.dgdj.model;

/**
 * A member offered for a service: id, name, service time and confirmation state.
 */
public class PartyMember2 {
    private String uuid;
    private String name;
    private String serviceTime;
    private String status;

    /**
     * serviceTime and status are kept as unparsed strings, so any caller comparing or sorting them
     * works on the text.
     */
    public PartyMember2(String uuid, String name, String phone, String serviceTime, String status) {
        this.uuid = uuid;
        this.name = name;
        this.serviceTime = serviceTime;
        this.status = status;
    }

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public String getStatus() {
        return status;
    }
}
