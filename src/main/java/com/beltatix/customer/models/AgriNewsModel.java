package com.beltatix.customer.models;

import com.google.gson.annotations.SerializedName;

/**
 * One news item. Gson fills it from the keys Title, Description, UrlLink, CreatedOn and
 * ImageName; a missing key leaves null.
 */
public class AgriNewsModel {

    @SerializedName("Title")
    private String title;

    @SerializedName("Description")
    private String description;

    @SerializedName("UrlLink")
    private String urlLink;

    @SerializedName("CreatedOn")
    private String createdOn;

    @SerializedName("ImageName")
    private String imageName;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrlLink() {
        return urlLink;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public String getImageName() {
        return imageName;
    }
}
