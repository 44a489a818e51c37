/*
 * Holds an activity's id, title, time, place and picture, all set once by the constructor; id has
 * no getter here, so only the other four can be read.
 */
package cn.jalmenia.dgdj.model;

public class ActivityEntity {
    private String id;
    private String title;
    private String time;
    private String place;
    private String pic;

    public ActivityEntity(String id, String title, String time, String place, String pic) {
        this.id = id;
        this.title = title;
        this.time = time;
        this.place = place;
        this.pic = pic;
    }

    public String getPic() {
        return pic;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getPlace() {
        return place;
    }
}
