/*
 * Holds eight String values with getter and setter pairs and is not Serializable. The constructor
 * assigns every field in the same order as its parameters, replacing the empty-string defaults
 * even with null. The three time fields and report_link are kept as plain text, with no parsing or
 * checking.
 */
package com.briritro.Model;

public class TestListModelClass
{
    private String id = "";
    private String name = "";
    private String status_key = "";
    private String report_link = "";
    private String test_status = "";
    private String sample_time = "";
    private String receive_time = "";
    private String approve_time = "";

    /**
     * All eight parameters are Strings, so the compiler cannot catch arguments passed in the wrong
     * order. Callers must follow this sequence, with sample_time, receive_time and approve_time
     * last.
     */
    public TestListModelClass(
            String id,
            String name,
            String status_key,
            String report_link,
            String test_status,
            String sample_time,
            String receive_time,
            String approve_time)
    {
        this.id = id;
        this.name = name;
        this.status_key = status_key;
        this.report_link = report_link;
        this.test_status = test_status;
        this.sample_time = sample_time;
        this.receive_time = receive_time;
        this.approve_time = approve_time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReport_link() {
        return report_link;
    }

    public void setReport_link(String report_link) {
        this.report_link = report_link;
    }

    public String getStatus_key() {
        return status_key;
    }

    public void setStatus_key(String status_key) {
        this.status_key = status_key;
    }

    /**
     * test_status and status_key are independent fields, so setting one does not update the other.
     */
    public String getTest_status() {
        return test_status;
    }

    public void setTest_status(String test_status) {
        this.test_status = test_status;
    }

    public String getSample_time() {
        return sample_time;
    }

    public void setSample_time(String sample_time) {
        this.sample_time = sample_time;
    }

    public String getReceive_time() {
        return receive_time;
    }

    public void setReceive_time(String receive_time) {
        this.receive_time = receive_time;
    }

    public String getApprove_time() {
        return approve_time;
    }

    public void setApprove_time(String approve_time) {
        this.approve_time = approve_time;
    }
}
