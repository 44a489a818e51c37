/*
 * One evaluation of a service, built in one of two forms. Only the picture address can change
 * after construction. getPoint and getRating return the same field, as do getDescription and
 * getDetail, so each pair always returns the same value.
 */
package cn.jalmenia.dgdj.model;

/**
 * One evaluation of a service. The five-argument form has no point; point and rating are one
 * value, as are description and detail.
 */
public class EvaluateItem {
    private String id;
    private String date;
    private String name;
    private String point;
    private String picUrl;
    private String description;

    /**
     * Leaves point null, so for evaluations built this way getPoint and getRating both return
     * null, and a caller showing a score must handle that.
     */
    public EvaluateItem(String id, String date, String name, String picUrl, String description) {
        this.id = id;
        this.date = date;
        this.name = name;
        this.picUrl = picUrl;
        this.description = description;
    }

    /**
     * Same as the shorter form but with point between name and picUrl. All are String, so placing
     * point after picUrl compiles and stores the wrong values.
     */
    public EvaluateItem(String id, String date, String name, String point, String picUrl,
            String description) {
        this.id = id;
        this.date = date;
        this.name = name;
        this.point = point;
        this.picUrl = picUrl;
        this.description = description;
    }

    public String getDate() {
        return date;
    }

    public String getName() {
        return name;
    }

    public String getPoint() {
        return point;
    }

    public String getRating() {
        return point;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getDetail() {
        return description;
    }

    /**
     * The only setter, so picUrl is the one field that may differ from what the constructor
     * received.
     */
    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
