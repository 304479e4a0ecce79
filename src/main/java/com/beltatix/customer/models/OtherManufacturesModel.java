/*
 * Holds one manufacturer entry through plain accessors: code, name and competitor text, a numeric
 * id and a nested list of SubManufacturesModel.
 */
package com.beltatix.customer.models;

import java.util.ArrayList;

public class OtherManufacturesModel {
    private String Code;
    private String Name;
    private String competitor;
    /**
     * Int id that reads 0 when never set.
     */
    private int manufacturerId;
    /**
     * Package-private and null until setListSubManufacturesModel runs; the getter returns this
     * same list object, so callers that add to it change the model's contents.
     */
    ArrayList<SubManufacturesModel> listSubManufacturesModel;

    public ArrayList<SubManufacturesModel> getListSubManufacturesModel() {
        return listSubManufacturesModel;
    }

    public void setListSubManufacturesModel(ArrayList<SubManufacturesModel> listSubManufacturesModel) {
        this.listSubManufacturesModel = listSubManufacturesModel;
    }

    public int getManufacturerId() {
        return manufacturerId;
    }

    public void setManufacturerId(int manufacturerId) {
        this.manufacturerId = manufacturerId;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getCompetitor() {
        return competitor;
    }

    public void setCompetitor(String competitor) {
        this.competitor = competitor;
    }
}
