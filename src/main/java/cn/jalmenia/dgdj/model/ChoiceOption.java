package cn.jalmenia.dgdj.model;

/**
 * A quiz question (uuid, title, type) or one of its options (uuid, text, checked "0"/"1", answer type).
 */
public class ChoiceOption {
    private String uuid;
    private String title;
    private String checked;
    private String type;

    /**
     * A question: its type is "1" single choice, "2" multiple choice, "3" true or false.
     */
    public ChoiceOption(String uuid, String title, String type) {
        this.uuid = uuid;
        this.title = title;
        this.type = type;
    }

    public ChoiceOption(String uuid, String title, String checked, String type) {
        this.uuid = uuid;
        this.title = title;
        this.checked = checked;
        this.type = type;
    }

    public String getUuid() {
        return uuid;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    /**
     * What an answer sends for the chosen option: the option's uuid.
     */
    public String getValue() {
        return uuid;
    }

    /**
     * getChecked and getState both read the checked flag: "1" checked, "0" not.
     */
    public String getChecked() {
        return checked;
    }

    public String getState() {
        return checked;
    }

    public void setChecked(String checked) {
        this.checked = checked;
    }
}
