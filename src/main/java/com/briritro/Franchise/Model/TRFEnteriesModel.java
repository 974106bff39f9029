/*
 * Holds one entry of ten strings that TRFEntriesAdapter reads to fill its row, with a getter and
 * setter for each field. It is Serializable, so instances can go through standard Java
 * serialization. The adapter relies on two field values in particular: additionalamount is
 * compared with "" and balance with "0", so both must be non-null by the time a row is drawn.
 */
package com.briritro.Franchise.Model;

import java.io.Serializable;

public class TRFEnteriesModel implements Serializable {
    /**
     * The "" defaults never survive construction, because the one constructor assigns all ten
     * fields; any null argument is stored as null.
     */
    private String id = "", trfby = "", cust_detail = "", test_detail = "", total = "", afterdis = "", balance = "", paid = "", ltol = "", additionalamount = "";

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Paid is passed before balance, and ltol and additionalamount come last, so the argument
     * order differs from the field declaration.
     */
    public TRFEnteriesModel(String id, String trfby,String cust_detail, String test_detail, String total, String afterdis, String paid, String balance,String ltol,String additionalamount) {
        this.id = id;
        this.trfby = trfby;
        this.cust_detail = cust_detail;
        this.test_detail = test_detail;
        this.total = total;
        this.afterdis = afterdis;
        this.balance = balance;
        this.paid = paid;
        this.ltol = ltol;
        this.additionalamount = additionalamount;
    }

    /**
     * TRFEntriesAdapter colors this red unless it is exactly "0", so values such as "0.00" still
     * show as outstanding.
     */
    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getPaid() {
        return paid;
    }

    public void setPaid(String paid) {
        this.paid = paid;
    }

    public String getTrfby() {
        return trfby;
    }

    public void setTrfby(String trfby) {
        this.trfby = trfby;
    }

    public String getLtol() {
        return ltol;
    }

    public void setLtol(String ltol) {
        this.ltol = ltol;
    }

    /**
     * TRFEntriesAdapter appends this value to the after-discount text only when it is not exactly
     * "", so an empty string means no second line.
     */
    public String getAdditionalamount() {
        return additionalamount;
    }

    public void setAdditionalamount(String additionalamount) {
        this.additionalamount = additionalamount;
    }

    public String getCust_detail() {
        return cust_detail;
    }

    public void setCust_detail(String cust_detail) {
        this.cust_detail = cust_detail;
    }

    public String getTest_detail() {
        return test_detail;
    }

    public void setTest_detail(String test_detail) {
        this.test_detail = test_detail;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getAfterdis() {
        return afterdis;
    }

    public void setAfterdis(String afterdis) {
        this.afterdis = afterdis;
    }

}
