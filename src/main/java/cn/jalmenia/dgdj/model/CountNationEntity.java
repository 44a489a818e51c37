/*
 * Holds one nation and its count, both as display strings; the id has no getter and appears only
 * in toString, which prints all three fields in quotes.
 */
package cn.jalmenia.dgdj.model;

public class CountNationEntity {
    private String id;
    private String nation;
    private String count;

    public CountNationEntity(String id, String nation, String count) {
        this.id = id;
        this.nation = nation;
        this.count = count;
    }

    public String getNation() {
        return nation;
    }

    public String getCount() {
        return count;
    }

    @Override
    public String toString() {
        return "CountNationEntity{" +
                "id='" + id + '\'' +
                ", nation='" + nation + '\'' +
                ", count='" + count + '\'' +
                '}';
    }
}
