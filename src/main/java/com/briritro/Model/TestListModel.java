package com.briritro.Model;

/**
 * A test of a saved TRF, as the update screen lists it: the container and department it belongs to.
 */
public class TestListModel {
    private String id = "", name = "", containerid = "", departmentid = "";

    public TestListModel(String id, String name, String containerid, String departmentid) {
        this.id = id;
        this.name = name;
        this.containerid = containerid;
        this.departmentid = departmentid;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getContainerid() {
        return containerid;
    }

    public String getDepartmentid() {
        return departmentid;
    }
}
