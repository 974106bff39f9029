package com.briritro.Franchise.Model;

/**
 * One row of the tests-per-center list: a serial, the test's name and how many times it was booked.
 */
public class CenterwiseAllTestModel {
    private String index = "", testname = "", totaltest = "";

    public CenterwiseAllTestModel(String index, String testname, String totaltest) {
        this.index = index;
        this.testname = testname;
        this.totaltest = totaltest;
    }

    public String getTestname() {
        return testname;
    }

    public String getNooftest() {
        return totaltest;
    }
}
