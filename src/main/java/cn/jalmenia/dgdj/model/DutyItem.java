/*
 * One row of the published duties list. It holds seven strings that the constructor sets and
 * nothing changes afterwards.
 */
package cn.jalmenia.dgdj.model;

/**
 * Row of the published duties list; status "1" means in service, "0" not signed up.
 */
public class DutyItem {
    private String uuid;
    private String name;
    private String serviceName;
    private String serviceTime;
    /**
     * Kept as text and shown as given; it is never parsed into a number here.
     */
    private String bmNum;
    private String contactsName;
    /**
     * A String, so checks against "1" or "0" must use equals. Any other value, including null,
     * matches neither code.
     */
    private String status;

    /**
     * Seven String parameters in field order. A swap between two of them, such as serviceName and
     * serviceTime, compiles and puts the value under the wrong label.
     */
    public DutyItem(String uuid, String name, String serviceName, String serviceTime, String bmNum,
            String contactsName, String status) {
        this.uuid = uuid;
        this.name = name;
        this.serviceName = serviceName;
        this.serviceTime = serviceTime;
        this.bmNum = bmNum;
        this.contactsName = contactsName;
        this.status = status;
    }

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public String getBmNum() {
        return bmNum;
    }

    public String getContactsName() {
        return contactsName;
    }

    public String getStatus() {
        return status;
    }
}
