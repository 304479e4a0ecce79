/*
 * Holds one manufacturer's id, name and code and its list of models, held as InfoItemModel
 * entries, through plain accessors.
 */
package com.beltatix.customer.models;

import java.util.ArrayList;

public class ManufacturersModel {
    private String ID;
    private String Name;
    private String Code;
    /**
     * The list is stored by reference and is null until setModelList is called.
     */
    private ArrayList<InfoItemModel> ModelList;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public ArrayList<InfoItemModel> getModelList() {
        return ModelList;
    }

    public void setModelList(ArrayList<InfoItemModel> modelList) {
        ModelList = modelList;
    }
}
