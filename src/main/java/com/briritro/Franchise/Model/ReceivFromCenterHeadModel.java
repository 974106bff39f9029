/*
 * Holds one received-payment row of five strings that ReceivefromCenterHeadAdapter reads to fill
 * its date, center head, center detail and amount columns. It has the same shape as
 * ReceivByCenterHeadModel minus staff detail, and it likewise does not implement Serializable.
 */
package com.briritro.Franchise.Model;

public class ReceivFromCenterHeadModel {
    /**
     * All five fields are assigned by the only constructor, so the "" defaults never remain after
     * construction.
     */
    private String id = "", receviedate = "",centerhead = "", centerdetail = "", amount = "";

    /**
     * The receive date is the fourth argument, after centerdetail, although it is declared second
     * among the fields.
     */
    public ReceivFromCenterHeadModel(String id, String centerhead, String centerdetail, String receviedate, String amount) {
        this.id = id;
        this.centerhead = centerhead;
        this.receviedate = receviedate;
        this.centerdetail = centerdetail;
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

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

}
