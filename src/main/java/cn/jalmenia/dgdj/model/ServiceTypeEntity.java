/*
 * Names one service type with its id and the JsonWrapper it came from; the values are fixed by the
 * constructor, and toString prints all three, using the wrapper's own toString for jsonData.
 */
package cn.jalmenia.dgdj.model;

import cn.jalmenia.dgdj.json.JsonWrapper;

public class ServiceTypeEntity {
    private String id;
    private String name;
    private JsonWrapper jsonData;

    public ServiceTypeEntity(String id, String name, JsonWrapper jsonData) {
        this.id = id;
        this.name = name;
        this.jsonData = jsonData;
    }

    public String getName() {
        return name;
    }

    public JsonWrapper getJsonData() {
        return jsonData;
    }

    @Override
    public String toString() {
        return "ServiceTypeEntity{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", jsonData=" + jsonData +
                '}';
    }
}
