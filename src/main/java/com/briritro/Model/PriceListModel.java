package com.briritro.Model;

/**
 * A test in a center's rate list: its id, name, the center's price and the CPL price.
 */
public class PriceListModel {
    private String id = "", testname = "", price = "", cplprice = "";

    public PriceListModel(String id, String testname, String price, String cplprice) {
        this.id = id;
        this.testname = testname;
        this.price = price;
        this.cplprice = cplprice;
    }

    public String getId() {
        return id;
    }

    public String getTestname() {
        return testname;
    }

    public String getPrice() {
        return price;
    }

    public String getCplprice() {
        return cplprice;
    }
}
