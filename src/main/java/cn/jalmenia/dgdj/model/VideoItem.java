package cn.jalmenia.dgdj.model;

/**
 * Row of the video list; type "2" is played by an outside viewer, the others in the app.
 */
public class VideoItem {
    private String type;
    private String title;
    private String uuid;
    private String createDate;
    private String videoDesc;
    private String videoPath;
    private String pjValue;

    public VideoItem(String type, String title, String uuid, String createDate, String videoDesc, String videoPath, String pjValue) {
        this.type = type;
        this.title = title;
        this.uuid = uuid;
        this.createDate = createDate;
        this.videoDesc = videoDesc;
        this.videoPath = videoPath;
        this.pjValue = pjValue;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The name shown in the list row is the video's title.
     */
    public String getName() {
        return title;
    }

    public String getUuid() {
        return uuid;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getVideoDesc() {
        return videoDesc;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getPjValue() {
        return pjValue;
    }
}
