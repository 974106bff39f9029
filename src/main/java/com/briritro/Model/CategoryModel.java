package com.briritro.Model;

/**
 * One cell of the staff home grid: a name and its icon's drawable id.
 */
public class CategoryModel {
    private String name;
    private int icon;

    public CategoryModel(String name, int icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }
}
