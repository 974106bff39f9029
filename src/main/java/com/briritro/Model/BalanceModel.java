/*
 * Holds a center's order with money still due as twelve strings. They are set once by the
 * constructor and read through getters, with no setters. Nothing here parses the amounts or checks
 * that the discounted amount minus the paid amount matches the balance.
 */
package com.briritro.Model;

/**
 * A center's order with money still due: its amounts as stored (discount in percent).
 */
public class BalanceModel {
    /**
     * The "" defaults never survive construction: the constructor assigns every field, including
     * any null passed in.
     */
    private String id = "", ref_numbers = "", name = "", mobileno = "", datetime = "", test = "",
            remark = "", amount = "", discount = "", afterdiscount = "", paid = "", balance = "";

    /**
     * The parameters are twelve adjacent strings, so swapping two still compiles. Callers must
     * follow this exact order, with amount, discount and afterdiscount placed before paid and
     * balance.
     */
    public BalanceModel(String id, String ref_numbers, String name, String mobileno,
                        String datetime, String test, String remark, String amount,
                        String discount, String afterdiscount, String paid, String balance) {
        this.id = id;
        this.ref_numbers = ref_numbers;
        this.name = name;
        this.mobileno = mobileno;
        this.datetime = datetime;
        this.test = test;
        this.remark = remark;
        this.amount = amount;
        this.discount = discount;
        this.afterdiscount = afterdiscount;
        this.paid = paid;
        this.balance = balance;
    }

    public String getId() {
        return id;
    }

    public String getRef_numbers() {
        return ref_numbers;
    }

    public String getName() {
        return name;
    }

    public String getMobileno() {
        return mobileno;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getTest() {
        return test;
    }

    public String getRemark() {
        return remark;
    }

    public String getAmount() {
        return amount;
    }

    public String getDiscount() {
        return discount;
    }

    public String getAfterdiscount() {
        return afterdiscount;
    }

    public String getPaid() {
        return paid;
    }

    public String getBalance() {
        return balance;
    }
}
