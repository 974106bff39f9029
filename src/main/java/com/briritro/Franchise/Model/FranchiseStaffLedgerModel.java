package com.briritro.Franchise.Model;

/**
 * One row of a staff ledger seen by the franchise: the particular (answered by getPatientname),
 * its tests, the payment date (answered by getDate), the amounts received and paid, and the
 * closing balance.
 */
public class FranchiseStaffLedgerModel {
    private String particular = "", testname = "", paymentdate = "", received = "", paid = "", closing = "";

    public FranchiseStaffLedgerModel(String particular, String testname, String paymentdate, String received, String paid, String closing) {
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
