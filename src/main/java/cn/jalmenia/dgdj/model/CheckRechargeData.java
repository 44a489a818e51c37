/*
 * One party-fee payment awaiting review. It holds eight text fields set once by the constructor
 * and read through getters; none of them is parsed or validated here.
 */
package cn.jalmenia.dgdj.model;

/**
 * One party-fee payment awaiting review.
 */
public class CheckRechargeData {
    private String operId;
    private String name;
    private String time;
    /**
     * The amounts stay strings, so shouldPay, realPay and balance are never parsed or checked
     * against each other; realPay, for example, need not equal shouldPay.
     */
    private String shouldPay;
    private String realPay;
    private String balance;
    private String payType;
    private String state;

    /**
     * Parameters follow the field order. All eight are String, so a swapped pair, such as realPay
     * and balance, compiles and shows under the wrong label.
     */
    public CheckRechargeData(String operId, String name, String time, String shouldPay, String realPay,
                             String balance, String payType, String state) {
        this.operId = operId;
        this.name = name;
        this.time = time;
        this.shouldPay = shouldPay;
        this.realPay = realPay;
        this.balance = balance;
        this.payType = payType;
        this.state = state;
    }

    public String getOperId() {
        return operId;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getShouldPay() {
        return shouldPay;
    }

    public String getRealPay() {
        return realPay;
    }

    public String getBalance() {
        return balance;
    }

    public String getPayType() {
        return payType;
    }

    public String getState() {
        return state;
    }
}
