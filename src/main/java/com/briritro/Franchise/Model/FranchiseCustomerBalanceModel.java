/*
 * Holds one record of eight strings (id, collectby, cust_detail, test_detail, total, afterdis,
 * paid, balance) with a getter and setter for each. It is Serializable, so instances can go
 * through standard Java serialization. The fields mirror most of TRFEnteriesModel, but this class
 * has no ltol or additional amount and names its collector field collectby rather than trfby.
 */
package com.briritro.Franchise.Model;

import java.io.Serializable;

public class FranchiseCustomerBalanceModel implements Serializable {
    /**
     * All eight fields are overwritten by the single constructor, so the "" initial values never
     * remain; a null argument is kept as null.
     */
    private String id = "", collectby = "",cust_detail = "", test_detail = "", total = "", afterdis = "", balance = "", paid = "";

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Paid is taken before balance here, although the fields declare balance first, so swapping
     * those two arguments would silently swap the values.
     */
    public FranchiseCustomerBalanceModel(String id, String collectby, String cust_detail, String test_detail, String total, String afterdis, String paid, String balance) {
        this.id = id;
        this.collectby = collectby;
        this.cust_detail = cust_detail;
        this.test_detail = test_detail;
        this.total = total;
        this.afterdis = afterdis;
        this.balance = balance;
        this.paid = paid;
    }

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

    public String getCollectby() {
        return collectby;
    }

    public void setCollectby(String collectby) {
        this.collectby = collectby;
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
