/*
 * Selectable party item built by one of two constructors: one fills title, date, place and level,
 * the other fills id, name, code and title. Fields the chosen constructor skips stay null, or 0
 * for level. checked starts as false and changes only through setChecked.
 */
package cn.jalmenia.dgdj.model;

public class PartyItemEntity {
    private boolean checked = false;
    private String title;
    private String date;
    private String place;
    private int level;

    private String id;
    private String name;
    private String code;

    public PartyItemEntity(String title, String date, String place, int level) {
        this.title = title;
        this.date = date;
        this.place = place;
        this.level = level;
    }

    public PartyItemEntity(String id, String name, String code, String title) {
        this.id = id;
        this.name = name;
        this.code = code;
        this.title = title;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public int getLevel() {
        return level;
    }

    public String getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getPlace() {
        return place;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
