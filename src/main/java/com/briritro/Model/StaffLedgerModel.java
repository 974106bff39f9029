/*
 * Holds seven String values and a list of StaffLedgerSubModel entries, each with a getter and
 * setter. Unlike several sibling models it does not implement Serializable. The constructor
 * replaces the empty-string defaults with its arguments, nulls included, and no amounts are parsed
 * or checked against each other.
 */
package com.briritro.Model;

import java.util.ArrayList;

public class StaffLedgerModel
{
    private String patientname = "";
    private String test = "";
    private String date = "";
    private String amount = "";
    private String custid = "";
    private String afterdiscount = "";
    private String totalbalance = "";

    /**
     * This field has no default, so it holds whatever list the constructor received. That list is
     * shared by reference with the caller, and the field is null if null was passed.
     */
    private ArrayList<StaffLedgerSubModel> submodel;

    /**
     * custid comes first in the parameter list even though it is declared fifth among the fields.
     * Since the seven leading parameters are all Strings, a wrong order still compiles and swaps
     * values silently.
     */
    public StaffLedgerModel(
            String custid,
            String patientname,
            String test,
            String date,
            String amount,
            String afterdiscount,
            String totalbalance,
            ArrayList<StaffLedgerSubModel> submodel)
    {
        this.patientname = patientname;
        this.test = test;
        this.date = date;
        this.amount = amount;
        this.custid = custid;
        this.afterdiscount = afterdiscount;
        this.totalbalance = totalbalance;
        this.submodel = submodel;
    }

    public String getCustid() {
        return custid;
    }

    public void setCustid(String custid) {
        this.custid = custid;
    }

    public String getPatientname() {
        return patientname;
    }

    public void setPatientname(String patientname) {
        this.patientname = patientname;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAfterdiscount() {
        return afterdiscount;
    }

    public void setAfterdiscount(String afterdiscount) {
        this.afterdiscount = afterdiscount;
    }

    public String getTotalbalance() {
        return totalbalance;
    }

    public void setTotalbalance(String totalbalance) {
        this.totalbalance = totalbalance;
    }

    public String getTest() {
        return test;
    }

    public void setTest(String test) {
        this.test = test;
    }

    public ArrayList<StaffLedgerSubModel> getSubmodel()
    {
        return submodel;
    }

    public void setSubmodel(ArrayList<StaffLedgerSubModel> submodel)
    {
        this.submodel = submodel;
    }
}
