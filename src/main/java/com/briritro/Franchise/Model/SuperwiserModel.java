package com.briritro.Franchise.Model;

/**
 * A center head (supervisor) of the franchise, as a home row: name, address, contact and the
 * balance the head still owes the franchise.
 */
public class SuperwiserModel {
    private String id = "", supervisorname = "", address = "", contact = "", balance = "";

    public SuperwiserModel(String id, String supervisorname, String address, String contact, String balance) {
        this.id = id;
        this.supervisorname = supervisorname;
        this.address = address;
        this.contact = contact;
        this.balance = balance;
    }

    public String getId() {
        return id;
    }

    public String getSupervisorname() {
        return supervisorname;
    }

    public String getAddress() {
        return address;
    }

    public String getContact() {
        return contact;
    }

    public String getBalance() {
        return balance;
    }
}
