/*
 * Pairs a code with a display name and an optional description; the two-argument constructor
 * leaves description null, so callers of getDescription must allow for that.
 */
package cn.jalmenia.dgdj.model;

public class CodeNameEntity {

    private String code;
    private String name;
    private String description;

    public CodeNameEntity(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public CodeNameEntity(String code, String name, String description) {
        this.code = code;
        this.name = name;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

}
