/*
 * Plain mutable holder for an accessory record: name, purchase date, tractor model, chassis number
 * and image URL. All of these are kept as strings, with no validation or parsing.
 */
package com.beltatix.customer.models;

public class AccessoriesModel {
    private String Name;
    /**
     * The purchase date stays as the text it was given; nothing here parses it, so its format is
     * whatever the setter received.
     */
    private String PurchaseDate;
    private String TractorModel;
    private String ChassisNo;
    private String ImageUrl;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPurchaseDate() {
        return PurchaseDate;
    }

    public void setPurchaseDate(String purchaseDate) {
        PurchaseDate = purchaseDate;
    }

    public String getTractorModel() {
        return TractorModel;
    }

    public void setTractorModel(String tractorModel) {
        TractorModel = tractorModel;
    }

    public String getChassisNo() {
        return ChassisNo;
    }

    public void setChassisNo(String chassisNo) {
        ChassisNo = chassisNo;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }
}
