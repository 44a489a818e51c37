/*
 * Holds one row of the age-group statistics: the unit name and five age-band counts plus a total.
 * All are kept as unparsed text, set once by the constructor and only read afterwards.
 */
package cn.jalmenia.dgdj.model;

/**
 * Party members of one unit by age group.
 */
public class AgeStatItem {
    private String work;
    private String under35;
    private String age36To45;
    private String age46To54;
    private String age55To59;
    private String above60;
    private String total;

    /**
     * Arguments bind by position only, and all are String, so swapping two age bands compiles and
     * shows a count under the wrong band. total is stored as passed, not summed from the bands.
     */
    public AgeStatItem(String id, String work, String under35, String age36To45, String age46To54, String age55To59, String above60, String total) {
        this.work = work;
        this.under35 = under35;
        this.age36To45 = age36To45;
        this.age46To54 = age46To54;
        this.age55To59 = age55To59;
        this.above60 = above60;
        this.total = total;
    }

    public String getWork() {
        return work;
    }

    public String getUnder35() {
        return under35;
    }

    public String getAge36To45() {
        return age36To45;
    }

    public String getAge46To54() {
        return age46To54;
    }

    public String getAge55To59() {
        return age55To59;
    }

    public String getAbove60() {
        return above60;
    }

    public String getTotal() {
        return total;
    }
}
