package com.briritro.Model;

/**
 * One payment taken on a ledger entry: the staff who took it, its date and the amount.
 */
public class StaffLedgerSubModel {
    private String staffid = "", staffname = "", paymentdate = "", payingamount = "";

    public StaffLedgerSubModel(String staffid, String staffname, String paymentdate, String payingamount) {
        this.staffid = staffid;
        this.staffname = staffname;
        this.paymentdate = paymentdate;
        this.payingamount = payingamount;
    }

    public String getStaffname() {
        return staffname;
    }

    public String getPaymentdate() {
        return paymentdate;
    }

    public String getPayingamount() {
        return payingamount;
    }
}
