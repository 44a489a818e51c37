/*
 * Holds one person row for the join and claim lists, set once by the constructor and read through
 * getters.
 */
package cn.jalmenia.dgdj.model;

/**
 * Person who joined or claimed a service; place is the organisation name or the address.
 */
public class JoinMember {
    private String id;
    private String name;
    private String sex;
    private String place;
    private String phone;

    public JoinMember(String id, String name, String sex, String place, String phone) {
        this.id = id;
        this.name = name;
        this.sex = sex;
        this.place = place;
        this.phone = phone;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getPlace() {
        return place;
    }

    /**
     * Returns the same place value as getPlace, so a list showing organisation names and one
     * showing addresses can read the same field.
     */
    public String getOrganName() {
        return place;
    }

    public String getPhone() {
        return phone;
    }
}
