/*
 * Holds one row of the service tracking list, set once by the constructor and read through
 * getters. All values are strings as received.
 */
package cn.jalmenia.dgdj.model;

/**
 * Row of the service tracking list; date and time are shown together, partySign and peopleSign are
 * the two sign-up counts.
 */
public class ServiceItem {
    private String id;
    private String name;
    private String date;
    private String type;
    private String time;
    private String partySign;
    private String peopleSign;
    private String score;

    /**
     * Arguments are stored positionally, with type between date and time. A caller that swaps two
     * of the string arguments gets a row showing the wrong values and no error.
     */
    public ServiceItem(String id, String name, String date, String type, String time,
            String partySign, String peopleSign, String score) {
        this.id = id;
        this.name = name;
        this.date = date;
        this.type = type;
        this.time = time;
        this.partySign = partySign;
        this.peopleSign = peopleSign;
        this.score = score;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the same id as getId, for code that reads a uuid from its rows.
     */
    public String getUuid() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    /**
     * time is kept apart from date, so joining the two for display is left to the code reading the
     * row.
     */
    public String getTime() {
        return time;
    }

    public String getPartySign() {
        return partySign;
    }

    public String getPeopleSign() {
        return peopleSign;
    }

    public String getScore() {
        return score;
    }
}
