package cn.jalmenia.dgdj.model;

/**
 * One issue of the work newsletter: its id, cover picture and issue number.
 */
public class WorkItem {
    private String id;
    private String picUrl;
    private String periodicalNumber;

    public WorkItem(String id, String picUrl, String periodicalNumber) {
        this.id = id;
        this.picUrl = picUrl;
        this.periodicalNumber = periodicalNumber;
    }

    public String getId() {
        return id;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getPeriodicalNumber() {
        return periodicalNumber;
    }
}
