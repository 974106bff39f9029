/*
 * Holds three String values with getter and setter pairs and, unlike several sibling models, is
 * not Serializable. The constructor replaces the empty-string defaults with whatever it receives,
 * null included, and compo_price stays a String, so any arithmetic on it must parse it first.
 */
package com.briritro.Model;

public class ComponentModel
{
    private String id = "";
    private String compo_name = "";
    private String compo_price = "";

    public ComponentModel(
            String id,
            String compo_name,
            String compo_price)
    {
        this.id = id;
        this.compo_name = compo_name;
        this.compo_price = compo_price;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCompo_name() {
        return compo_name;
    }

    public void setCompo_name(String compo_name) {
        this.compo_name = compo_name;
    }

    public String getCompo_price() {
        return compo_price;
    }

    public void setCompo_price(String compo_price) {
        this.compo_price = compo_price;
    }
}
