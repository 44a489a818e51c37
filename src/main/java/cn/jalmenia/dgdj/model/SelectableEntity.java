/*
 * Mutable name and code with a selection flag, all set through setters; a new instance has null
 * name and code and stays unselected until setSelected(true) is called.
 */
package cn.jalmenia.dgdj.model;

public class SelectableEntity {
    private String name;
    private String code;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isSelected() {
        return this.selected;
    }

}
