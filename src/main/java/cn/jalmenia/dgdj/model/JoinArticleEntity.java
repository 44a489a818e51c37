/*
 * Describes one forum article the user has joined: author, time, type and content as strings, plus
 * the JsonWrapper the article was parsed from. All eleven values are set in the constructor and
 * never changed. Getters expose bbsId, id, headPic, name, time, type, content and jsonData. Title
 * and floor can be seen only through toString, which leaves out cover and jsonData.
 */
package cn.jalmenia.dgdj.model;

import cn.jalmenia.dgdj.json.JsonWrapper;

public class JoinArticleEntity {
    private String id;
    private String title;
    private String headPic;
    private String name;
    private String time;
    private String type;
    private String content;
    private String floor;
    private String bbsId;
    private String cover;
    private JsonWrapper jsonData;

    /**
     * Ten string parameters come before the wrapper, so swapping two of them still compiles;
     * callers must follow this exact order.
     */
    public JoinArticleEntity(String id, String title, String headPic, String name, String time, String type, String content, String floor, String bbsId, String cover, JsonWrapper jsonData) {
        this.id = id;
        this.title = title;
        this.headPic = headPic;
        this.name = name;
        this.time = time;
        this.type = type;
        this.content = content;
        this.floor = floor;
        this.bbsId = bbsId;
        this.cover = cover;
        this.jsonData = jsonData;
    }

    public String getBbsId() {
        return bbsId;
    }

    public String getId() {
        return id;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public JsonWrapper getJsonData() {
        return jsonData;
    }

    @Override
    public String toString() {
        return "MyJoinActicleEntity{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", headPic='" + headPic + '\'' +
                ", name='" + name + '\'' +
                ", time='" + time + '\'' +
                ", type='" + type + '\'' +
                ", cotent='" + content + '\'' +
                ", floor='" + floor + '\'' +
                ", bbsId='" + bbsId + '\'' +
                '}';
    }
}
