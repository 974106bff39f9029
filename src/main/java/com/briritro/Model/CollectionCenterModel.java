package com.briritro.Model;

/**
 * A collection center of the staff: its name (heading), address, contact, photo URL and the
 * fixed and flexible discount (percent) its orders may get.
 */
public class CollectionCenterModel {
    private String id = "", heading = "", address = "", contact = "", centerphoto = "",
            fixdiscount = "", flexidiscount = "";

    public CollectionCenterModel(String id, String heading, String address, String contact,
                                 String centerphoto, String fixdiscount, String flexidiscount) {
        this.id = id;
        this.heading = heading;
        this.address = address;
        this.contact = contact;
        this.centerphoto = centerphoto;
        this.fixdiscount = fixdiscount;
        this.flexidiscount = flexidiscount;
    }

    public String getId() {
        return id;
    }

    public String getHeading() {
        return heading;
    }

    public String getAddress() {
        return address;
    }

    public String getContact() {
        return contact;
    }

    public String getCenterphoto() {
        return centerphoto;
    }

    public String getFixdiscount() {
        return fixdiscount;
    }

    public String getFlexidiscount() {
        return flexidiscount;
    }
}
