/*
 * Holds one record of nine String values, each reachable through a getter and setter pair, and is
 * Serializable so instances can go wherever Java serialization is used. Every field starts as an
 * empty string, but the constructor overwrites all nine, so a null argument leaves that field null
 * rather than empty. No parsing, trimming or validation happens anywhere, and values come back
 * exactly as they were set.
 */
package com.briritro.Model;

import java.io.Serializable;

public class BusVisitModel implements Serializable
{
    private String id = "";
    private String mobileno = "";
    private String bus_name = "";
    private String bus_no = "";
    private String coming_from = "";
    private String remark = "";
    private String lab_remark = "";
    private String arrive_to = "";
    private String arrive_time = "";

    /**
     * All nine parameters are Strings, so the compiler cannot catch arguments passed in the wrong
     * order. The assignments below run in a different order from the parameters, but each
     * parameter goes to its same-named field, so callers must follow this parameter list and not
     * the field declarations.
     */
    public BusVisitModel(
            String id,
            String mobileno,
            String bus_name,
            String bus_no,
            String coming_from,
            String remark,
            String lab_remark,
            String arrive_to,
            String arrive_time)
    {
        this.id = id;
        this.mobileno = mobileno;
        this.bus_name = bus_name;
        this.bus_no = bus_no;
        this.coming_from = coming_from;
        this.arrive_to = arrive_to;
        this.remark = remark;
        this.lab_remark = lab_remark;
        this.arrive_time = arrive_time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobileno() {
        return mobileno;
    }

    public void setMobileno(String mobileno) {
        this.mobileno = mobileno;
    }

    public String getBus_name() {
        return bus_name;
    }

    public void setBus_name(String bus_name) {
        this.bus_name = bus_name;
    }

    public String getBus_no() {
        return bus_no;
    }

    public void setBus_no(String bus_no) {
        this.bus_no = bus_no;
    }

    public String getComing_from() {
        return coming_from;
    }

    public void setComing_from(String coming_from) {
        this.coming_from = coming_from;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getLab_remark() {
        return lab_remark;
    }

    public void setLab_remark(String lab_remark) {
        this.lab_remark = lab_remark;
    }

    public String getArrive_to() {
        return arrive_to;
    }

    public void setArrive_to(String arrive_to) {
        this.arrive_to = arrive_to;
    }

    public String getArrive_time() {
        return arrive_time;
    }

    public void setArrive_time(String arrive_time) {
        this.arrive_time = arrive_time;
    }
}
