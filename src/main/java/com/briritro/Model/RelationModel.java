package com.briritro.Model;

/**
 * A relation to the card holder (spinner entry): its id and its name.
 */
public class RelationModel {
    private String id = "", relation_type = "";

    public RelationModel(String id, String relation_type) {
        this.id = id;
        this.relation_type = relation_type;
    }

    public String getId() {
        return id;
    }

    public String getRelation_type() {
        return relation_type;
    }
}
