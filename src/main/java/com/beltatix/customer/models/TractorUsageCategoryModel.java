/*
 * Describes one usage category with its category, usage and implement ids, a name and description,
 * a display flag and a list of SubCategoryModel children. It mirrors SubCategoryModel's fields
 * except for the sub-category id, and holds those entries one level beneath it. Ints default to 0
 * and strings to null.
 */
package com.beltatix.customer.models;

import java.io.Serializable;
import java.util.ArrayList;

public class TractorUsageCategoryModel implements Serializable {
    /**
     * Starts true, so a category is treated as displayed until the flag is cleared.
     */
    private boolean is_display=true;

    public boolean isIs_display() {
        return is_display;
    }

    public void setIs_display(boolean is_display) {
        this.is_display = is_display;
    }


    /**
     * Null until set. Each child may carry its own nested list, so the tree can run deeper than
     * two levels.
     */
    private ArrayList<SubCategoryModel> listSubCategoryModel;

    public ArrayList<SubCategoryModel> getListSubCategoryModel() {
        return listSubCategoryModel;
    }

    public void setListSubCategoryModel(ArrayList<SubCategoryModel> listSubCategoryModel) {
        this.listSubCategoryModel = listSubCategoryModel;
    }

    private int CatId;
    private int UsageId;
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

    private String Name;
    private String Description;
}
