package com.briritro.Model;

/**
 * One amount a center head received from a staff: who received it, the staff, the date and the
 * amount.
 */
public class MyReceivingModel {
    private String supervisorid = "", receivedBy = "", date = "", staff = "", amount = "";

    public MyReceivingModel(String supervisorid, String receivedBy, String date, String staff, String amount) {
        this.supervisorid = supervisorid;
        this.receivedBy = receivedBy;
        this.date = date;
        this.staff = staff;
        this.amount = amount;
    }

    public String getRecieveby() {
        return receivedBy;
    }

    public String getStaff() {
        return staff;
    }

    public String getDate() {
        return date;
    }

    public String getAmount() {
        return amount;
    }
}
