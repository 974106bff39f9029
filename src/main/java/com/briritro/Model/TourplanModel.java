/*
 * Holds six String values and is Serializable. Five of them are public fields that other code can
 * read or write directly, bypassing the getters and setters, while iscompleted is private and
 * reachable only through its accessor pair.
 */
package com.briritro.Model;

import java.io.Serializable;

public class TourplanModel implements Serializable
{
    public String id;
    public String remark;
    public String reachtime;
    public String hospital;
    public String task;
    private String iscompleted;

    /**
     * The parameter order is id, task, remark, reachtime, hospital, iscompleted, which differs
     * from the field declarations. None of the fields has a default, so a null argument leaves
     * that field null.
     */
    public TourplanModel(String id, String task, String remark, String reachtime, String hospital, String iscompleted) {
        this.id = id;
        this.remark = remark;
        this.reachtime = reachtime;
        this.hospital = hospital;
        this.task = task;
        this.iscompleted = iscompleted;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReachtime() {
        return reachtime;
    }

    public void setReachtime(String reachtime) {
        this.reachtime = reachtime;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public String getIscompleted() {
        return iscompleted;
    }

    public void setIscompleted(String iscompleted) {
        this.iscompleted = iscompleted;
    }
}
