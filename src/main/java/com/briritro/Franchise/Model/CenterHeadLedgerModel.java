package com.briritro.Franchise.Model;

/**
 * One row of a center head's ledger: what it is, its date, the amounts received and paid, and the
 * closing balance after it.
 */
public class CenterHeadLedgerModel {
    private String particular = "", paymentdate = "", received = "", paid = "", closing = "";

    public CenterHeadLedgerModel(String particular, String paymentdate, String received, String paid, String closing) {
        this.particular = particular;
        this.paymentdate = paymentdate;
        this.received = received;
        this.paid = paid;
        this.closing = closing;
    }

    public String getParticular() {
        return particular;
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
