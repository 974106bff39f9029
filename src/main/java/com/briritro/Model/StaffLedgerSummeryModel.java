package com.briritro.Model;

/**
 * One day of a ledger summary: what was received and paid that day, and the closing balance.
 */
public class StaffLedgerSummeryModel {
    private String serial = "", paymentdate = "", received = "", paid = "", closing = "";

    public StaffLedgerSummeryModel(String serial, String paymentdate, String received, String paid, String closing) {
        this.serial = serial;
        this.paymentdate = paymentdate;
        this.received = received;
        this.paid = paid;
        this.closing = closing;
    }

    public String getPaymentdate() {
        return paymentdate;
    }

    public String getReceived() {
        return received;
    }

    public String getPaid() {
        return paid;
    }

    public String getClosing() {
        return closing;
    }
}
