/*
 * Holds one row of the inflow party member statistics. The row has a category name (project), the
 * numbers by origin and by occupation, and a total, all kept as the strings passed in. The
 * constructor fills the row once and the getters only read it afterwards.
 */
package cn.jalmenia.dgdj.model;

/**
 * Inflow party members of one category, by origin and occupation.
 */
public class InflowPartyStat {
    private String project;
    private String overProvince;
    private String overCity;
    private String overStrict;
    private String staticWork;
    private String createWork;
    private String noWork;
    private String otherWork;
    private String total;

    /**
     * Each value is kept exactly as passed. total is not checked against the origin or occupation
     * numbers, so the row is only as consistent as the data it was built from.
     */
    public InflowPartyStat(String id, String project, String overProvince, String overCity, String overStrict, String staticWork, String createWork, String noWork, String otherWork, String total) {
        this.project = project;
        this.overProvince = overProvince;
        this.overCity = overCity;
        this.overStrict = overStrict;
        this.staticWork = staticWork;
        this.createWork = createWork;
        this.noWork = noWork;
        this.otherWork = otherWork;
        this.total = total;
    }

    public String getProject() {
        return project;
    }

    public String getOverProvince() {
        return overProvince;
    }

    public String getOverCity() {
        return overCity;
    }

    public String getOverStrict() {
        return overStrict;
    }

    public String getStaticWork() {
        return staticWork;
    }

    public String getCreateWork() {
        return createWork;
    }

    public String getNoWork() {
        return noWork;
    }

    public String getOtherWork() {
        return otherWork;
    }

    public String getTotal() {
        return total;
    }
}
