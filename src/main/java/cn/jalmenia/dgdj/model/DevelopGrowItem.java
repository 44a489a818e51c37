/*
 * One row of the member-development statistics. It holds a category name, counts split two ways,
 * and a total. The first split has five fields for women, littleNation and three age bands; the
 * second has six education levels. All thirteen values are strings fixed at construction and read
 * through getters.
 */
package cn.jalmenia.dgdj.model;

/**
 * Development counts of one category: women, minorities, age groups and education.
 */
public class DevelopGrowItem {
    private String project;
    private String women;
    private String littleNation;
    /**
     * Only three age fields here (blewAge35, age36to59, above60), against AgeStatItem's five, so
     * the two row types cannot share one column layout.
     */
    private String blewAge35;
    private String age36to59;
    private String above60;
    /**
     * The six education fields use the same names and order as CountEduData. A screen showing both
     * can therefore use one column order for the education part.
     */
    private String graduate;
    private String university;
    private String universityMajor;
    private String middleMajor;
    private String highSchool;
    private String juniorMiddleSchool;
    /**
     * Stored as passed, not derived from the other counts.
     */
    private String total;

    /**
     * Arguments bind by position only: the group counts come first, then the education counts,
     * then total. Since all are String, a misordered call still compiles.
     */
    public DevelopGrowItem(String id, String project, String women, String littleNation, String blewAge35, String age36to59, String above60, String graduate, String university, String universityMajor, String middleMajor, String highSchool, String juniorMiddleSchool, String total) {
        this.project = project;
        this.women = women;
        this.littleNation = littleNation;
        this.blewAge35 = blewAge35;
        this.age36to59 = age36to59;
        this.above60 = above60;
        this.graduate = graduate;
        this.university = university;
        this.universityMajor = universityMajor;
        this.middleMajor = middleMajor;
        this.highSchool = highSchool;
        this.juniorMiddleSchool = juniorMiddleSchool;
        this.total = total;
    }

    public String getProject() {
        return project;
    }

    public String getWomen() {
        return women;
    }

    public String getLittleNation() {
        return littleNation;
    }

    public String getBlewAge35() {
        return blewAge35;
    }

    public String getAge36to59() {
        return age36to59;
    }

    public String getAbove60() {
        return above60;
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
