/*
 * Groups three lists of InfoItemModel entries, for models, HP values and languages, behind plain
 * accessors. The class is Serializable, and both ArrayList and InfoItemModel implement
 * Serializable, so the lists can travel with the object.
 */
package com.beltatix.customer.models;

import java.io.Serializable;
import java.util.ArrayList;

public class GeneralInfoModel implements Serializable{

    /**
     * Each setter keeps the caller's list reference, so edits made elsewhere are seen here.
     */
    private ArrayList<InfoItemModel> listModels;
    private ArrayList<InfoItemModel> listHP;
    private ArrayList<InfoItemModel> listLanguages;

    public ArrayList<InfoItemModel> getListLanguages() {
        return listLanguages;
    }

    public void setListLanguages(ArrayList<InfoItemModel> listLanguages) {
        this.listLanguages = listLanguages;
    }

    public ArrayList<InfoItemModel> getListModels() {
        return listModels;
    }

    public void setListModels(ArrayList<InfoItemModel> listModels) {
        this.listModels = listModels;
    }

    public ArrayList<InfoItemModel> getListHP() {
        return listHP;
    }

    public void setListHP(ArrayList<InfoItemModel> listHP) {
        this.listHP = listHP;
    }
}
