/*
 * Holds one row of String values, two int values and a boolean check flag, each with a getter and
 * setter, and is Serializable. The check flag is a public field declared after the methods, so
 * other code can change it directly as well as through isCheck and setCheck. The constructor
 * assigns all eleven fields, so none of the declared defaults survives construction.
 */
package com.briritro.Model;

import java.io.Serializable;

public class TRFTestListModel implements Serializable
{
    private String id = "";
    private String testname = "";
    private String price = "";
    private String tubeid = "";
    private String rateid = "";
    private String customerprice = "";
    private String cpt = "";
    private int urgent = 0;
    private int outsource = 0;
    /**
     * This is the only object field with no initial value. It is set from the constructor's sixth
     * parameter, which sits between rateid and customerprice rather than in field order.
     */
    private String ltol;

    public TRFTestListModel(String id,
                            String testname,
                            String price,
                            String tubeid,
                            String rateid,
                            String ltol,
                            String customerprice,
                            String cpt,
                            boolean check,
                            int urgent,
                            int outsource) {
        this.id = id;
        this.testname = testname;
        this.price = price;
        this.tubeid = tubeid;
        this.rateid = rateid;
        this.ltol = ltol;
        this.customerprice = customerprice;
        this.cpt = cpt;
        // Field initializers run before the constructor body wherever they are declared, so check
        // = false at the bottom of the class is applied first and is then replaced here by the
        // argument.
        this.check = check;
        this.urgent = urgent;
        this.outsource = outsource;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTestname() {
        return testname;
    }

    public void setTestname(String testname) {
        this.testname = testname;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTubeid() {
        return tubeid;
    }

    public void setTubeid(String tubeid) {
        this.tubeid = tubeid;
    }

    public String getRateid() {
        return rateid;
    }

    public void setRateid(String rateid) {
        this.rateid = rateid;
    }

    public String getCustomerprice() {
        return customerprice;
    }

    public void setCustomerprice(String customerprice) {
        this.customerprice = customerprice;
    }

    public String getCpt() {
        return cpt;
    }

    public void setCpt(String cpt) {
        this.cpt = cpt;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public int getUrgent() {
        return urgent;
    }

    public void setUrgent(int urgent) {
        this.urgent = urgent;
    }

    public int getOutsource() {
        return outsource;
    }

    public void setOutsource(int outsource) {
        this.outsource = outsource;
    }

    public String getLtol() {
        return ltol;
    }

    public void setLtol(String ltol) {
        this.ltol = ltol;
    }

    public boolean check=false;
}
