package cn.jalmenia.dgdj.model;

/**
 * A row with an id, a title and a time: a questionnaire, or a service record shown the same way.
 */
public class Questionnaire {
    private String id;
    private String title;
    private String time;

    public Questionnaire(String id, String title, String time) {
        this.id = id;
        this.title = title;
        this.time = time;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }
}
