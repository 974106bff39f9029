package com.briritro.Model;

/**
 * One payment the staff took: the customer's name, the date and the amount paid.
 */
public class PaidamountModel {
    private String name = "", date = "", paid = "";

    public PaidamountModel(String name, String date, String paid) {
        this.name = name;
        this.date = date;
        this.paid = paid;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getPaid() {
        return paid;
    }
}
