package com.briritro.Model;

/**
 * A prepaid member's test: quantity bought, offer rate and quantity left (read by the unused
 * PrepaidTestAdapter).
 */
public class PrepaidTestModel {
    private String testname = "", qty = "", offerrate = "", qtyremain = "";

    public String getTestname() {
        return testname;
    }

    public String getQty() {
        return qty;
    }

    public String getOfferrate() {
        return offerrate;
    }

    public String getQtyremain() {
        return qtyremain;
    }
}
