package com.briritro.Model;

/**
 * A center of one center head, as a row of the franchise's center list: its name, photo, address,
 * contact, email and the balance it still owes the franchise.
 */
public class SuperwiserCenterModel {
    private String centerid = "", centername = "", centerphoto = "", address = "", contactnumber = "", email = "", balance = "";

    public SuperwiserCenterModel(String centerid, String centername, String centerphoto, String address, String contactnumber, String email, String balance) {
        this.centerid = centerid;
        this.centername = centername;
        this.centerphoto = centerphoto;
        this.address = address;
        this.contactnumber = contactnumber;
        this.email = email;
        this.balance = balance;
    }

    public String getId() {
        return centerid;
    }

    public String getCentername() {
        return centername;
    }

    public String getCenterphoto() {
        return centerphoto;
    }

    public String getAddress() {
        return address;
    }

    public String getContact() {
        return contactnumber;
    }

    public String getBalance() {
        return balance;
    }
}
