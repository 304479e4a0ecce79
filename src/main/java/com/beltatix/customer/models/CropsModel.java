/*
 * Mutable crop record: a numeric id, name, description, image URL and a fetch_implements flag, all
 * set through plain setters.
 */
package com.beltatix.customer.models;

public class CropsModel {
    private int CropId;
    private String Name;
    private String Description;
    private String image_url;
    /**
     * Defaults to false and stays false unless setFetch_implements(true) is called; CropId
     * likewise starts at 0.
     */
    private boolean fetch_implements = false;

    public boolean isFetch_implements() {
        return fetch_implements;
    }

    public void setFetch_implements(boolean fetch_implements) {
        this.fetch_implements = fetch_implements;
    }

    public int getCropId() {
        return CropId;
    }

    public void setCropId(int cropId) {
        CropId = cropId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getDescription() {
        return Description;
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
}
