/*
 * Holds one received-payment row of six strings, which ReceiveByCenterHeadAdapter reads through
 * its getters to fill the date, center head, center detail, staff detail and amount columns.
 * Unlike several sibling models it does not implement Serializable, so it cannot go through
 * standard Java serialization as is.
 */
package com.briritro.Franchise.Model;

public class ReceivByCenterHeadModel {
    /**
     * The single constructor assigns all six fields, so the "" initial values are always replaced;
     * nulls passed in are kept.
     */
    private String id = "", receviedate = "",centerhead = "", centerdetail = "", staffdetail = "", amount = "";

    /**
     * The receive date comes fifth, after staffdetail, even though it is declared second, so
     * arguments must follow this order, not the field order.
     */
    public ReceivByCenterHeadModel(String id, String centerhead, String centerdetail, String staffdetail, String receviedate, String amount) {
        this.id = id;
        this.centerhead = centerhead;
        this.receviedate = receviedate;
        this.centerdetail = centerdetail;
        this.staffdetail = staffdetail;
        this.amount = amount;
    }

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getReceviedate() {
        return receviedate;
    }

    public void setReceviedate(String receviedate) {
        this.receviedate = receviedate;
    }

    public String getCenterhead() {
        return centerhead;
    }

    public void setCenterhead(String centerhead) {
        this.centerhead = centerhead;
    }

    public String getCenterdetail() {
        return centerdetail;
    }

    public void setCenterdetail(String centerdetail) {
        this.centerdetail = centerdetail;
    }

    public String getStaffdetail() {
        return staffdetail;
    }

    public void setStaffdetail(String staffdetail) {
        this.staffdetail = staffdetail;
    }

    /**
     * Returned as stored; the adapter adds the "₹ " prefix and "/-" suffix itself.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
