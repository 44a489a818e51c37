/*
 * Mutable pairing of an int number with a name, set by the constructor and changeable through
 * setters; for example, number 3 and name A print as NumberEntity{number=3, name='A'}.
 */
package cn.jalmenia.dgdj.model;

public class NumberEntity {
    private int number;
    private String name;

    public NumberEntity(int number, String name) {
        this.number = number;
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "NumberEntity{" +
                "number=" + number +
                ", name='" + name + '\'' +
                '}';
    }
}
