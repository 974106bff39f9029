package com.briritro.Model;

/**
 * A person on the contact-us staff list: name, post, timing and mobile number.
 */
public class StaffModel {
    private String id = "", name = "", post = "", timing = "", mobile = "";

    public StaffModel(String id, String name, String post, String timing, String mobile) {
        this.id = id;
        this.name = name;
        this.post = post;
        this.timing = timing;
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public String getPost() {
        return post;
    }

    public String getTiming() {
        return timing;
    }

    public String getMobile() {
        return mobile;
    }
}
