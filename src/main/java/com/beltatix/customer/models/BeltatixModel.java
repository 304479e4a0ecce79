/*
 * Holds one manufacturer's code, name, numeric id and competitor text, plus a list of
 * sub-manufacturer models. Each value is read and replaced through plain getters and setters, with
 * no validation or derived state.
 */
package com.beltatix.customer.models;

import java.util.ArrayList;

public class BeltatixModel {

    private String Code;

    /**
     * Package-private and null until set. The setter keeps the caller's list itself, not a copy,
     * so later changes to that list show through the getter.
     */
    ArrayList<SubManufacturesModel> listSubManufacturesModel;

    public ArrayList<SubManufacturesModel> getListSubManufacturesModel() {
        return listSubManufacturesModel;
    }

    public void setListSubManufacturesModel(ArrayList<SubManufacturesModel> listSubManufacturesModel) {
        this.listSubManufacturesModel = listSubManufacturesModel;
    }

    private String Name;

    public int getManufacturerId() {
        return manufacturerId;
    }

    public void setManufacturerId(int manufacturerId) {
        this.manufacturerId = manufacturerId;
    }

    private int manufacturerId;

    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getCompetitor() {
        return competitor;
    }

    public void setCompetitor(String competitor) {
        this.competitor = competitor;
    }

    private String competitor;

}
