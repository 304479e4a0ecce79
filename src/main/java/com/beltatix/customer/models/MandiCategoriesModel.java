/*
 * Holds one commodity category for market rates: an id, a name and its list of commodities,
 * through plain accessors.
 */
package com.beltatix.customer.models;

import java.util.List;

public class MandiCategoriesModel {

    private String CategoryId;
    private String CategoryName;
    /**
     * Each commodity also keeps its own CategoryName string, and nothing here keeps that in step
     * with this category's name.
     */
    private List<MandiCommodityModel> listCommodities;

    public String getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(String categoryId) {
        CategoryId = categoryId;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public List<MandiCommodityModel> getListCommodities() {
        return listCommodities;
    }

    public void setListCommodities(List<MandiCommodityModel> listCommodities) {
        this.listCommodities = listCommodities;
    }
}
