/*
 * Holds one organisation's monthly payment counts as the strings passed to the constructor, read
 * afterwards through getters.
 */
package cn.jalmenia.dgdj.model;

/**
 * Party-fee payment counts of one organisation for a month.
 */
public class PayStatItem {
    private String orgName;
    private String month;
    private String shouldPayCount;
    private String realPayCount;
    private String noPayCount;

    /**
     * noPayCount is taken as given and not derived from shouldPayCount and realPayCount, so the
     * three counts are only as consistent as their source.
     */
    public PayStatItem(String id, String orgName, String month, String shouldPayCount, String realPayCount, String noPayCount) {
        this.orgName = orgName;
        this.month = month;
        this.shouldPayCount = shouldPayCount;
        this.realPayCount = realPayCount;
        this.noPayCount = noPayCount;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getMonth() {
        return month;
    }

    public String getShouldPayCount() {
        return shouldPayCount;
    }

    public String getRealPayCount() {
        return realPayCount;
    }

    public String getNoPayCount() {
        return noPayCount;
    }
}
