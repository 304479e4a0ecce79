/*
 * Holds one commodity's id, name and category name as strings through plain accessors.
 */
package com.beltatix.customer.models;

public class MandiCommodityModel {
    private String CommodityId;
    private String CommodityName;
    private String CategoryName;

    public String getCommodityId() {
        return CommodityId;
    }

    public void setCommodityId(String commodityId) {
        CommodityId = commodityId;
    }

    public String getCommodityName() {
        return CommodityName;
    }

    public void setCommodityName(String commodityName) {
        CommodityName = commodityName;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }
}
