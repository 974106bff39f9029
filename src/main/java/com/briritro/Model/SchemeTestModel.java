package com.briritro.Model;

import java.io.Serializable;

/**
 * One test of a scheme (package): its name, its parameters and its price. Serializable because a
 * SchemeModel travels as an Intent extra with a list of these.
 */
public class SchemeTestModel implements Serializable {
    private String testname = "", parameter = "", price = "";

    public SchemeTestModel(String testname, String parameter, String price) {
        this.testname = testname;
        this.parameter = parameter;
        this.price = price;
    }

    public String getTestname() {
        return testname;
    }

    public String getParameter() {
        return parameter;
    }

    public String getPrice() {
        return price;
    }
}
