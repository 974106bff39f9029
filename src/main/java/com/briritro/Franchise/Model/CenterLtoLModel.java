/*
 * Holds one record of seven strings (id, center, total, afterdis, paid, balance, ltol) with a
 * getter and setter for each. It implements Serializable, so instances can be written with
 * standard Java serialization as long as the fields stay strings.
 */
package com.briritro.Franchise.Model;

import java.io.Serializable;

public class CenterLtoLModel implements Serializable {
    /**
     * The "" defaults never survive construction, because the only constructor assigns all seven
     * fields; a null argument is stored as null.
     */
    private String id = "",center = "", total = "", afterdis = "", balance = "", paid = "", ltol = "";

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Argument order differs from the field declaration: center comes second, and paid comes
     * before balance, so callers must pass them in this order.
     */
    public CenterLtoLModel(String id, String center, String total, String afterdis, String paid, String balance,String ltol) {
        this.id = id;
        this.total = total;
        this.afterdis = afterdis;
        this.balance = balance;
        this.paid = paid;
        this.ltol = ltol;
        this.center = center;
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
    public String getLtol() {
        return ltol;
    }

    public void setLtol(String ltol) {
        this.ltol = ltol;
    }


    public String getTotal() {
        return total;
    }

    public String getCenter() {
        return center;
    }

    public void setCenter(String center) {
        this.center = center;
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
