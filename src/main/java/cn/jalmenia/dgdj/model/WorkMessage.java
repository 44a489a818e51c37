package cn.jalmenia.dgdj.model;

/**
 * A row of the work messages (组工信息): year, title, date and the page that shows it.
 */
public class WorkMessage {
    private String year;
    private String title;
    private String time;
    private String dirUrl;

    public WorkMessage(String year, String title, String time, String dirUrl) {
        this.year = year;
        this.title = title;
        this.time = time;
        this.dirUrl = dirUrl;
    }

    public String getYear() {
        return year;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getDirUrl() {
        return dirUrl;
    }
}
