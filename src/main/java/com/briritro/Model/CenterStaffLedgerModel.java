package com.briritro.Model;

/**
 * One entry of a staff's ledger at a center: the particular (a patient, or a payment to the center
 * head), its tests, the date, what was received and paid, and the closing balance.
 */
public class CenterStaffLedgerModel {
    private String particular = "", testname = "", paymentdate = "", received = "", paid = "", closing = "";

    public CenterStaffLedgerModel(String particular, String testname, String paymentdate, String received, String paid, String closing) {
        this.particular = particular;
        this.testname = testname;
        this.paymentdate = paymentdate;
        this.received = received;
        this.paid = paid;
        this.closing = closing;
    }

    public String getPatientname() {
        return particular;
    }

    public String getDate() {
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
