/*
 * Keeps one earlier patient's details as strings so they can be copied into a new form; no value
 * is checked or converted.
 */
package com.briritro.Model;

/**
 * An earlier patient found by mobile number, offered to fill the TRF form.
 */
public class PateintListModel {
    private String id = "", name = "", mobile = "", refferby = "", age = "", gender = "",
            hospital = "";

    /**
     * Seven positional string arguments; their order must match the fields here, because the
     * compiler can't catch a swap.
     */
    public PateintListModel(String id, String name, String mobile, String refferby, String age,
                            String gender, String hospital) {
        this.id = id;
        this.name = name;
        this.mobile = mobile;
        this.refferby = refferby;
        this.age = age;
        this.gender = gender;
        this.hospital = hospital;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getRefferby() {
        return refferby;
    }

    public String getAge() {
        return age;
    }

    public String getGender() {
        return gender;
    }

    public String getHospital() {
        return hospital;
    }
}
