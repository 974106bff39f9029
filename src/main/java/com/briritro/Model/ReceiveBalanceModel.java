/*
 * Holds eight String values with getter and setter pairs and is Serializable. The constructor
 * assigns every field, replacing the empty-string defaults even with null. Nothing is derived:
 * receive, balance, paid and custbalance are stored as the given text, and no relation between
 * them is enforced.
 */
package com.briritro.Model;

import java.io.Serializable;

public class ReceiveBalanceModel implements Serializable
{
    private String id = "";
    private String name = "";
    private String franchiseid = "";
    private String mobile = "";
    private String receive = "";
    private String balance = "";
    private String custbalance = "";
    private String paid = "";

    /**
     * The parameters end with balance, paid, custbalance, while the fields are declared as
     * balance, custbalance, paid. Because every parameter is a String, arguments placed in field
     * order still compile but put paid and custbalance into each other's fields, and nothing at
     * runtime flags the swap.
     */
    public ReceiveBalanceModel(
            String id,
            String name,
            String franchiseid,
            String mobile,
            String receive,
            String balance,
            String paid,
            String custbalance)
    {
        this.id = id;
        this.name = name;
        this.franchiseid = franchiseid;
        this.mobile = mobile;
        this.receive = receive;
        this.balance = balance;
        this.custbalance = custbalance;
        this.paid = paid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFranchiseid() {
        return franchiseid;
    }

    public void setFranchiseid(String franchiseid) {
        this.franchiseid = franchiseid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getReceive() {
        return receive;
    }

    public void setReceive(String receive) {
        this.receive = receive;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCustbalance() {
        return custbalance;
    }

    public void setCustbalance(String custbalance) {
        this.custbalance = custbalance;
    }

    public String getPaid() {
        return paid;
    }

    public void setPaid(String paid) {
        this.paid = paid;
    }
}
