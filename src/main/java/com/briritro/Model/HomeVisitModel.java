/*
 * Holds one home visit exactly as received, with every value a string, including the two status
 * flags. Only the cancel and approve flags have setters, so they are the sole fields that can
 * change after construction.
 */
package com.briritro.Model;

/**
 * A home visit booked for the staff: the patient, where and when, the remark, and whether it is
 * cancelled or approved ("1") or not ("0").
 */
public class HomeVisitModel {
    /**
     * The empty-string defaults are always overwritten by the constructor, so a null argument
     * leaves its field null.
     */
    private String patientId = "", mobile = "", address = "", patientName = "", visitDateTime = "", remark = "",
            isCancel = "", isApproved = "";

    public HomeVisitModel(String patientId, String mobile, String address, String patientName, String visitDateTime,
                          String remark, String isCancel, String isApproved) {
        this.patientId = patientId;
        this.mobile = mobile;
        this.address = address;
        this.patientName = patientName;
        this.visitDateTime = visitDateTime;
        this.remark = remark;
        this.isCancel = isCancel;
        this.isApproved = isApproved;
    }

    public String getPatientId() {
        return patientId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getVisitDateTime() {
        return visitDateTime;
    }

    public String getRemark() {
        return remark;
    }

    public String getIsCancel() {
        return isCancel;
    }

    /**
     * Stores the value as given with no check, so anything other than "1" or "0" is kept too.
     */
    public void setIsCancel(String isCancel) {
        this.isCancel = isCancel;
    }

    public String getIsApproved() {
        return isApproved;
    }

    public void setIsApproved(String isApproved) {
        this.isApproved = isApproved;
    }
}
