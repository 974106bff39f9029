package com.briritro.Model;

/**
 * One of the staff's orders at a center: a BalanceModel's amounts, with its status, referring
 * doctor's id and the customer's discount.
 */
public class MyTRFModel extends BalanceModel {
    private String status = "", refferid = "", customerdiscount = "";

    public MyTRFModel(String id, String ref_numbers, String name, String mobileno, String datetime,
                      String test, String remark, String amount, String discount,
                      String afterdiscount, String paid, String balance, String status,
                      String refferid, String customerdiscount) {
        super(id, ref_numbers, name, mobileno, datetime, test, remark, amount, discount, afterdiscount, paid, balance);
        this.status = status;
        this.refferid = refferid;
        this.customerdiscount = customerdiscount;
    }

    public String getStatus() {
        return status;
    }

    public String getRefferid() {
        return refferid;
    }

    public String getCustomerdiscount() {
        return customerdiscount;
    }
}
