/*
 * Mutable pair of key and value strings, filled through setters after default construction; both
 * start as null.
 */
package cn.jalmenia.dgdj.model;

public class KeyValueEntity {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
