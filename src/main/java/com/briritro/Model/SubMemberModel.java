/*
 * Holds one family member's details as thirteen strings, all set once through the constructor; the
 * class has getters only, so an instance never changes.
 */
package com.briritro.Model;

/**
 * A family member on a member card, under the card's reference number.
 */
public class SubMemberModel {
    private String id = "", refno = "", membername = "", mobileno = "", email = "", gender = "", dob = "",
            age = "", reminder = "", relation_id = "", relation = "", desiese = "", address = "";

    /**
     * The arguments are positional and all strings, so the call site must keep this exact order; a
     * swap compiles and mislabels the field.
     */
    public SubMemberModel(String id, String refno, String membername, String mobileno, String email, String gender,
                          String dob, String age, String reminder, String relation_id, String relation,
                          String desiese, String address) {
        this.id = id;
        this.refno = refno;
        this.membername = membername;
        this.mobileno = mobileno;
        this.email = email;
        this.gender = gender;
        this.dob = dob;
        this.age = age;
        this.reminder = reminder;
        this.relation_id = relation_id;
        this.relation = relation;
        this.desiese = desiese;
        this.address = address;
    }

    public String getMembername() {
        return membername;
    }

    public String getMobileno() {
        return mobileno;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    public String getDob() {
        return dob;
    }

    public String getAge() {
        return age;
    }

    public String getReminder() {
        return reminder;
    }

    /**
     * The relation is kept both as an id and as its display name; nothing ties the two together
     * here, so they stay consistent only if the caller passes a matching pair.
     */
    public String getRelation_id() {
        return relation_id;
    }

    public String getRelation() {
        return relation;
    }

    public String getDesiese() {
        return desiese;
    }

    public String getAddress() {
        return address;
    }
}
