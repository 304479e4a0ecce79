/*
 * Describes one implement or accessory: name, code, price, description, image URL, brand, purchase
 * date, an id and an accessory flag, all through plain accessors.
 */
package com.beltatix.customer.models;

public class ImplementsModel {
    private String Name;
    private String Code;
    /**
     * Price and purchase date are plain strings with no parsing or currency handling here.
     */
    private String Price;
    private String Description;
    private String ImageUrl;
    private String BrandName;
    private String PurchaseDate;
    /**
     * isAccessory starts false, and its accessors are named isAccessory and setAccessory after the
     * flag's meaning, not after the field name.
     */
    private boolean isAccessory;


    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getPurchaseDate() {
        return PurchaseDate;
    }

    public void setPurchaseDate(String purchaseDate) {
        PurchaseDate = purchaseDate;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getBrandName() {
        return BrandName;
    }

    public void setBrandName(String brandName) {
        BrandName = brandName;
    }

    /**
     * ID alone starts as an empty string, so it reads as empty rather than null when never set;
     * every other string field here starts null.
     */
    private String ID ="";

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public boolean isAccessory() {
        return isAccessory;
    }

    public void setAccessory(boolean accessory) {
        isAccessory = accessory;
    }
}
