/*
 * Holds one report-list row as received, with every value a string and no field changed after
 * construction.
 */
package com.briritro.Model;

/**
 * A patient of the report list: id, date-time, name, report status, age detail, mobile and the
 * receipt link.
 */
public class ReportListModelClass {
    /**
     * The defaults are always replaced by the constructor's arguments, so a null passed in stays
     * null and reaches callers of the getters.
     */
    private String id = "", datetime = "", name = "", report_status = "", age_detail = "", mobile = "", receipt = "";

    public ReportListModelClass(String id, String datetime, String name, String report_status, String age_detail,
                                String mobile, String receipt) {
        this.id = id;
        this.datetime = datetime;
        this.name = name;
        this.report_status = report_status;
        this.age_detail = age_detail;
        this.mobile = mobile;
        this.receipt = receipt;
    }

    public String getId() {
        return id;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getName() {
        return name;
    }

    public String getReport_status() {
        return report_status;
    }

    public String getAge_detail() {
        return age_detail;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * Returned as given; nothing here checks that it is a usable link or that it is non-empty.
     */
    public String getReceipt() {
        return receipt;
    }
}
