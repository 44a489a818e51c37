/*
 * One row of the join-period statistics: a unit name, nine period counts and a total. All are
 * strings set once by the constructor and exposed only through getters, so a row cannot change
 * after it is built.
 */
package cn.jalmenia.dgdj.model;

/**
 * Party members of one unit by the period they joined.
 */
public class CountTimeData {
    private String work;
    /**
     * The nine period fields are listed in the same order as the constructor receives them, so
     * keep that order in step when adding or removing a period.
     */
    private String yearBefore37;
    private String year37To45;
    private String year45To49;
    private String year49To66;
    private String year66To76;
    private String year76To78;
    private String year79To02;
    private String year02To07;
    private String yearAfter07;
    /**
     * Taken as passed, not summed from the nine period counts, so a mismatch between them is shown
     * as is.
     */
    private String yearTotal;

    /**
     * Twelve String parameters bound only by position. A swap between two adjacent periods, for
     * example year66To76 and year76To78, compiles without complaint and shows each count under the
     * other's heading.
     */
    public CountTimeData(String id, String work, String yearBefore37, String year37To45, String year45To49, String year49To66, String year66To76, String year76To78, String year79To02, String year02To07, String yearAfter07, String yearTotal) {
        this.work = work;
        this.yearBefore37 = yearBefore37;
        this.year37To45 = year37To45;
        this.year45To49 = year45To49;
        this.year49To66 = year49To66;
        this.year66To76 = year66To76;
        this.year76To78 = year76To78;
        this.year79To02 = year79To02;
        this.year02To07 = year02To07;
        this.yearAfter07 = yearAfter07;
        this.yearTotal = yearTotal;
    }

    public String getWork() {
        return work;
    }

    public String getYearBefore37() {
        return yearBefore37;
    }

    public String getYear37To45() {
        return year37To45;
    }

    public String getYear45To49() {
        return year45To49;
    }

    public String getYear49To66() {
        return year49To66;
    }

    public String getYear66To76() {
        return year66To76;
    }

    public String getYear76To78() {
        return year76To78;
    }

    public String getYear79To02() {
        return year79To02;
    }

    public String getYear02To07() {
        return year02To07;
    }

    public String getYearAfter07() {
        return yearAfter07;
    }

    public String getYearTotal() {
        return yearTotal;
    }
}
