package com.briritro.Model;

/**
 * A tube (container) a TRF needs: name, colours ("#RRGGBB") and the barcode given to it (never
 * null, "" until given).
 */
public class TubeContainerModel {
    private String id = "", name = "", colorcode = "", textcolor = "", tubebarcode = "";

    public TubeContainerModel(String id, String name, String colorcode, String textcolor,
                              String tubebarcode) {
        this.id = id;
        this.name = name;
        this.colorcode = colorcode;
        this.textcolor = textcolor;
        this.tubebarcode = tubebarcode;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getColorcode() {
        return colorcode;
    }

    public String getTextcolor() {
        return textcolor;
    }

    public String getTubebarcode() {
        return tubebarcode;
    }

    public void setTubebarcode(String tubebarcode) {
        this.tubebarcode = tubebarcode;
    }
}
