/*
 * Holds seven String values with getter and setter pairs and is Serializable. The constructor
 * always overwrites the empty-string defaults, so a null argument yields a null field. No amounts
 * are computed or checked here: total, afterdis, paid and balance keep whatever text they are
 * given, with no relation enforced between them.
 */
package com.briritro.Model;

import java.io.Serializable;

public class CustomerBalanceModel implements Serializable
{
    private String id = "";
    private String collectby = "";
    private String cust_detail = "";
    private String total = "";
    private String afterdis = "";
    private String balance = "";
    private String paid = "";

    /**
     * The last two parameters are paid then balance, the reverse of the field declarations.
     * Passing them in field order would swap the two values silently, because both are Strings and
     * the compiler cannot tell them apart.
     */
    public CustomerBalanceModel(
            String id,
            String collectby,
            String cust_detail,
            String total,
            String afterdis,
            String paid,
            String balance)
    {
        this.id = id;
        this.collectby = collectby;
        this.cust_detail = cust_detail;
        this.total = total;
        this.afterdis = afterdis;
        this.balance = balance;
        this.paid = paid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
