package com.briritro.Model;

/**
 * A prepaid test: its MRP, and once chosen, its quantity, offer rate and their product. Quantity
 * and offer rate are never null, as the list adapter multiplies them.
 */
public class PrepaidTestListModel {
    private String id = "", testname = "", price = "", qty = "", offerrate = "", totaloffer = "";

    public PrepaidTestListModel(String id, String testname, String price, String qty, String offerrate, String totaloffer) {
        this.id = id;
        this.testname = testname;
        this.price = price;
        this.qty = qty;
        this.offerrate = offerrate;
        this.totaloffer = totaloffer;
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

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getOfferrate() {
        return offerrate;
    }

    public void setOfferrate(String offerrate) {
        this.offerrate = offerrate;
    }

    public String getTotaloffer() {
        return totaloffer;
    }

    public void setTotaloffer(String totaloffer) {
        this.totaloffer = totaloffer;
    }
}
