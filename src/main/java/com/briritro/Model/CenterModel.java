package com.briritro.Model;

/**
 * A center (or a center head) as a spinner or list entry: its id and its name.
 */
public class CenterModel {
    private String id = "", name = "";

    public CenterModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
