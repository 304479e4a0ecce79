/*
 * Describes one sub-category with its category, usage, sub-category and implement ids, a name and
 * description, a display flag and an optional list of child entries. The list holds this same
 * type, so entries can nest to any depth. Code walking them must stop where a list is null. Ints
 * default to 0 and strings to null until set.
 */
package com.beltatix.customer.models;

import java.io.Serializable;
import java.util.ArrayList;

public class SubCategoryModel implements Serializable {

    /**
     * Starts true, so a new entry is treated as displayed until a caller clears the flag.
     */
    private boolean is_display=true;

    public boolean isIs_display() {
        return is_display;
    }

    public void setIs_display(boolean is_display) {
        this.is_display = is_display;
    }

    /**
     * Null until set. Because it holds the same type, one entry can own its own sub-entries.
     */
    private ArrayList<SubCategoryModel> listSubCategory;

    public ArrayList<SubCategoryModel> getListSubCategory() {
        return listSubCategory;
    }

    public void setListSubCategory(ArrayList<SubCategoryModel> listSubCategory) {
        this.listSubCategory = listSubCategory;
    }

    private int CatId;
    private int UsageId;
    private int Sub_CatId;
    private String Name;
    private String Description;
    private int ImplementId;

    public int getImplementId() {
        return ImplementId;
    }

    public void setImplementId(int implementId) {
        ImplementId = implementId;
    }

    public int getCatId() {
        return CatId;
    }

    public void setCatId(int CatId) {
        this.CatId = CatId;
    }

    public int getUsageId() {
        return UsageId;
    }

    public void setUsageId(int UsageId) {
        this.UsageId = UsageId;
    }

    public int getSub_CatId() {
        return Sub_CatId;
    }

    public void setSub_CatId(int Sub_CatId) {
        this.Sub_CatId = Sub_CatId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }
}
