/*
 * Stores an id with a main title and an auxiliary title, fixed by the constructor; toString prints
 * the titles under the keys title_main and title_auxiliary, not under the field names.
 */
package cn.jalmenia.dgdj.model;

public class FontEntity {
    private String id;
    private String titleMain;
    private String titleAuxiliary;

    public FontEntity(String id, String titleMain, String titleAuxiliary) {
        this.id = id;
        this.titleMain = titleMain;
        this.titleAuxiliary = titleAuxiliary;
    }

    public String getTitleMain() {
        return titleMain;
    }

    public String getTitleAuxiliary() {
        return titleAuxiliary;
    }

    @Override
    public String toString() {
        return "FontEntity{" +
                "id='" + id + '\'' +
                ", title_main='" + titleMain + '\'' +
                ", title_auxiliary='" + titleAuxiliary + '\'' +
                '}';
    }
}
