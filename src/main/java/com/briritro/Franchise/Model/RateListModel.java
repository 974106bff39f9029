/*
 * Holds one rate entry of five strings (id, testname, mrp, customerprice, cplprice) with a getter
 * and setter for each. It is Serializable, so instances can be handled by standard Java
 * serialization. Prices are kept as strings, so any arithmetic on them needs parsing first.
 */
package com.briritro.Franchise.Model;

import java.io.Serializable;

public class RateListModel implements Serializable {
    /**
     * Each field starts as "" but the single constructor assigns all five, so those defaults never
     * survive construction.
     */
    private String id = "", testname = "", mrp = "", customerprice = "", cplprice = "";

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Arguments are taken in field order; a null argument is stored as null.
     */
    public RateListModel(String id, String testname, String mrp, String customerprice, String cplprice) {
        this.id = id;
        this.testname = testname;
        this.mrp = mrp;
        this.customerprice = customerprice;
        this.cplprice = cplprice;
    }

    public String getTestname() {
        return testname;
    }

    public void setTestname(String testname) {
        this.testname = testname;
    }

    public String getMrp() {
        return mrp;
    }

    public void setMrp(String mrp) {
        this.mrp = mrp;
    }

    public String getCustomerprice() {
        return customerprice;
    }

    public void setCustomerprice(String customerprice) {
        this.customerprice = customerprice;
    }

    public String getCplprice() {
        return cplprice;
    }

    public void setCplprice(String cplprice) {
        this.cplprice = cplprice;
    }
}
