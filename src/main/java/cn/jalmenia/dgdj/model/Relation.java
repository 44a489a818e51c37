package cn.jalmenia.dgdj.model;

/**
 * One organisation transfer application: the organisation it leaves, its submit and handling
 * states, and the date it was made.
 */
public class Relation {

    private String uuid;
    private String title;
    private String submitState;
    private String manageState;
    private String applyTime;

    public Relation(String uuid, String title, String submitState, String manageState, String applyTime) {
        this.uuid = uuid;
        this.title = title;
        this.submitState = submitState;
        this.manageState = manageState;
        this.applyTime = applyTime;
    }

    public String getTitle() {
        return title;
    }

    public String getSubmitState() {
        return submitState;
    }

    public String getManageState() {
        return manageState;
    }

    public String getApplyTime() {
        return applyTime;
    }
}
