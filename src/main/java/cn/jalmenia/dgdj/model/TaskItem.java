package cn.jalmenia.dgdj.model;

/**
 * One to-do type with its title and the number of pending tasks.
 */
public class TaskItem {
    private String type;
    private String title;
    private String number;

    public TaskItem(String type, String title, String number) {
        this.type = type;
        this.title = title;
        this.number = number;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getNumber() {
        return number;
    }
}
