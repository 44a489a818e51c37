package cn.jalmenia.dgdj.model;

/**
 * One member's party-fee state: last paid month and whether it reaches this month.
 */
public class CheckOutItem {
    private String name;
    private String payToYear;
    private String isToMonth;

    public CheckOutItem(String id, String name, String payToYear, String isToMonth) {
        this.name = name;
        this.payToYear = payToYear;
        this.isToMonth = isToMonth;
    }

    public String getName() {
        return name;
    }

    public String getPayToYear() {
        return payToYear;
    }

    public String getIsToMonth() {
        return isToMonth;
    }
}
