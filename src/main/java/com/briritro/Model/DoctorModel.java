package com.briritro.Model;

/**
 * A spinner entry with an id and a name: an associate doctor, or a title in TRFUpdateActivity.
 */
public class DoctorModel {
    private String id = "", drname = "";

    public DoctorModel(String id, String drname) {
        this.id = id;
        this.drname = drname;
    }

    public String getId() {
        return id;
    }

    public String getDrname() {
        return drname;
    }
}
