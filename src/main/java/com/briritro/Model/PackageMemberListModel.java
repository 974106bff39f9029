/*
 * Carries one booked member's details as strings in the order the constructor takes them; nothing
 * is parsed or derived.
 */
package com.briritro.Model;

/**
 * A member booked on a scheme (package), as the package's member list shows it.
 */
public class PackageMemberListModel {
    private String id = "", membername = "", mobile = "", email = "", gender = "", dob = "", age = "",
            address = "", remark = "", date = "", time = "";

    /**
     * All eleven arguments are positional strings of the same type, so swapping two of them
     * compiles and silently mislabels a field.
     */
    public PackageMemberListModel(String id, String membername, String mobile, String email, String gender,
                                  String dob, String age, String address, String remark, String date, String time) {
        this.id = id;
        this.membername = membername;
        this.mobile = mobile;
        this.email = email;
        this.gender = gender;
        this.dob = dob;
        this.age = age;
        this.address = address;
        this.remark = remark;
        this.date = date;
        this.time = time;
    }

    public String getMembername() {
        return membername;
    }

    public String getMobile() {
        return mobile;
    }

    public String getGender() {
        return gender;
    }

    /**
     * Date of birth and age are stored independently; neither is computed from the other, so they
     * disagree whenever the values passed in do.
     */
    public String getDOB() {
        return dob;
    }

    public String getAge() {
        return age;
    }

    public String getAddress() {
        return address;
    }

    public String getRemark() {
        return remark;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }
}
