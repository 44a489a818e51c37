/*
 * Holds one row of the probationary member statistics: a category name (project) and counts for
 * each step toward full membership, such as conversion, extension or cancellation. Every value is
 * kept as the string passed in, set once by the constructor and only read through getters.
 */
package cn.jalmenia.dgdj.model;

/**
 * Probationary members of one category on their way to full membership.
 */
public class ReadyToMain {
    private String project;
    private String ready;
    private String total;
    private String toMain;
    private String lengthenTimeToMain;
    private String lengthenTime;
    private String readyCancel;
    private String readyNoDiscuss;
    private String noReadyCancel;

    /**
     * Arguments are stored in the order given, with total third after ready rather than last.
     * Callers must pass them in exactly this order, or values land in the wrong fields without any
     * error.
     */
    public ReadyToMain(String project, String ready, String total, String toMain, String lengthenTimeToMain, String lengthenTime, String readyCancel, String readyNoDiscuss, String noReadyCancel) {
        this.project = project;
        this.ready = ready;
        this.total = total;
        this.toMain = toMain;
        this.lengthenTimeToMain = lengthenTimeToMain;
        this.lengthenTime = lengthenTime;
        this.readyCancel = readyCancel;
        this.readyNoDiscuss = readyNoDiscuss;
        this.noReadyCancel = noReadyCancel;
    }

    public String getProject() {
        return project;
    }

    public String getReady() {
        return ready;
    }

    public String getTotal() {
        return total;
    }

    public String getToMain() {
        return toMain;
    }

    public String getLengthenTimeToMain() {
        return lengthenTimeToMain;
    }

    public String getLengthenTime() {
        return lengthenTime;
    }

    public String getReadyCancel() {
        return readyCancel;
    }

    public String getReadyNoDiscuss() {
        return readyNoDiscuss;
    }

    public String getNoReadyCancel() {
        return noReadyCancel;
    }
}
