/*
 * Read-only model filled by Gson from JSON. Each field is bound to the key in its SerializedName
 * annotation, and there are no setters.
 */
package com.beltatix.customer.models;

import com.google.gson.annotations.SerializedName;

public class AdvertisementPojo {

    @SerializedName("Description")
    private String description;

    @SerializedName("LinkUrl")
    private String linkUrl;

    /**
     * If the Priority, IsActive or Id key is absent, Gson leaves the primitive defaults: 0, false
     * and 0.
     */
    @SerializedName("Priority")
    private int priority;

    @SerializedName("IsActive")
    private boolean isActive;

    @SerializedName("Title")
    private String title;

    @SerializedName("PictureUrl")
    private String pictureUrl;

    @SerializedName("Id")
    private int id;

    public String getDescription() {
        return description;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isIsActive() {
        return isActive;
    }

    public String getTitle() {
        return title;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public int getId() {
        return id;
    }
}
