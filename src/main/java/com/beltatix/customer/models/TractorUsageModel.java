/*
 * Holds one tractor usage's id, name, description and image URL together with its category list,
 * each set through a setter and stored as given.
 */
package com.beltatix.customer.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One tractor usage with its categories. Passed in a Bundle, so it and its categories must stay
 * Serializable.
 */
public class TractorUsageModel implements Serializable {

    private int Id;
    private String Name;
    private String Description;
    private String image_url;
    /**
     * Stays null until setListtractorUsageCategory is called; the getter returns this same list
     * object, so any changes made through it show up in this model.
     */
    private ArrayList<TractorUsageCategoryModel> listtractorUsageCategory;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public ArrayList<TractorUsageCategoryModel> getListtractorUsageCategory() {
        return listtractorUsageCategory;
    }

    /**
     * Stores the reference to the given list, not a copy.
     */
    public void setListtractorUsageCategory(ArrayList<TractorUsageCategoryModel> listtractorUsageCategory) {
        this.listtractorUsageCategory = listtractorUsageCategory;
    }
}
