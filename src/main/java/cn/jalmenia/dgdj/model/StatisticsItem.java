/*
 * Holds one row of the member change statistics: a category name (project), a start value, seven
 * change counts and an end value (endTime). All values are the strings passed in. The constructor
 * sets the row once and the getters only read it afterwards.
 */
package cn.jalmenia.dgdj.model;

/**
 * Member number changes of one category over a period.
 */
public class StatisticsItem {
    private String project;
    private String start;
    private String developParty;
    private String recoveryParty;
    private String switchIn;
    private String outParty;
    private String death;
    private String stopParty;
    private String switchOut;
    private String endTime;

    /**
     * endTime is taken as given, not computed from start and the change counts, so the row is only
     * as consistent as its source.
     */
    public StatisticsItem(String id, String project, String start, String developParty, String recoveryParty, String switchIn, String outParty, String death, String stopParty, String switchOut, String endTime) {
        this.project = project;
        this.start = start;
        this.developParty = developParty;
        this.recoveryParty = recoveryParty;
        this.switchIn = switchIn;
        this.outParty = outParty;
        this.death = death;
        this.stopParty = stopParty;
        this.switchOut = switchOut;
        this.endTime = endTime;
    }

    public String getProject() {
        return project;
    }

    public String getStart() {
        return start;
    }

    public String getDevelopParty() {
        return developParty;
    }

    public String getRecoveryParty() {
        return recoveryParty;
    }

    public String getSwitchIn() {
        return switchIn;
    }

    public String getOutParty() {
        return outParty;
    }

    public String getDeath() {
        return death;
    }

    public String getStopParty() {
        return stopParty;
    }

    public String getSwitchOut() {
        return switchOut;
    }

    public String getEndTime() {
        return endTime;
    }
}
