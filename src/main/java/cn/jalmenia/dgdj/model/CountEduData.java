/*
 * One row of the education statistics: a unit name, six counts by schooling level and a total. All
 * are text, fixed at construction and read through getters.
 */
package cn.jalmenia.dgdj.model;

/**
 * Party members of one unit by education.
 */
public class CountEduData {
    private String work;
    private String graduate;
    private String university;
    private String universityMajor;
    private String middleMajor;
    private String highSchool;
    private String juniorMiddleSchool;
    /**
     * Stored as passed, not computed from the six level counts, so it need not equal their sum.
     */
    private String total;

    /**
     * After id, the counts run from graduate down to juniorMiddleSchool in the same order as the
     * fields. Every parameter is a String, so a swap between two levels compiles and puts a count
     * in the wrong column.
     */
    public CountEduData(String id, String work, String graduate, String university, String universityMajor, String middleMajor, String highSchool, String juniorMiddleSchool, String total) {
        this.work = work;
        this.graduate = graduate;
        this.university = university;
        this.universityMajor = universityMajor;
        this.middleMajor = middleMajor;
        this.highSchool = highSchool;
        this.juniorMiddleSchool = juniorMiddleSchool;
        this.total = total;
    }

    public String getWork() {
        return work;
    }

    public String getGraduate() {
        return graduate;
    }

    public String getUniversity() {
        return university;
    }

    public String getUniversityMajor() {
        return universityMajor;
    }

    public String getMiddleMajor() {
        return middleMajor;
    }

    public String getHighSchool() {
        return highSchool;
    }

    public String getJuniorMiddleSchool() {
        return juniorMiddleSchool;
    }

    public String getTotal() {
        return total;
    }
}
