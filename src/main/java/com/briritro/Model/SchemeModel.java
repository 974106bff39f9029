/*
 * Holds seven String values plus a list of SchemeTestModel entries, each with a getter and setter,
 * and is Serializable. Unlike most sibling models its fields have no initial values, so a null
 * constructor argument is simply stored as null. Nothing is validated or computed: offeramount and
 * totalamount are kept as text, and offerstart and offerend are not parsed.
 */
package com.briritro.Model;

import java.io.Serializable;
import java.util.ArrayList;

public class SchemeModel implements Serializable
{
    private String id;
    private String packagename;
    private String offeramount;
    private String totalamount;
    private String description;
    private String offerstart;
    private String offerend;
    /**
     * The list is stored by reference. The constructor, getter and setter neither copy nor wrap
     * it, so changes made through any holder of the same list show up in this model too.
     */
    private ArrayList<SchemeTestModel> array_testmodel;

    public SchemeModel(
            String id,
            String packagename,
            String offeramount,
            String totalamount,
            String description,
            String offerstart,
            String offerend,
            ArrayList<SchemeTestModel> array_testmodel)
    {
        this.id = id;
        this.packagename = packagename;
        this.offeramount = offeramount;
        this.totalamount = totalamount;
        this.description = description;
        this.offerstart = offerstart;
        this.offerend = offerend;
        this.array_testmodel = array_testmodel;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getOfferamount() {
        return offeramount;
    }

    public void setOfferamount(String offeramount) {
        this.offeramount = offeramount;
    }

    public String getTotalamount() {
        return totalamount;
    }

    public void setTotalamount(String totalamount) {
        this.totalamount = totalamount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOfferstart() {
        return offerstart;
    }

    public void setOfferstart(String offerstart) {
        this.offerstart = offerstart;
    }

    public String getOfferend() {
        return offerend;
    }

    public void setOfferend(String offerend) {
        this.offerend = offerend;
    }

    public ArrayList<SchemeTestModel> getArray_testmodel() {
        return array_testmodel;
    }

    /**
     * Replacing the list here does not change a list the getter returned earlier; callers holding
     * that old reference keep working on the old list.
     */
    public void setArray_testmodel(ArrayList<SchemeTestModel> array_testmodel) {
        this.array_testmodel = array_testmodel;
    }
}
