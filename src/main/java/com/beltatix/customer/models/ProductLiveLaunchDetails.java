/*
 * Item filled from JSON by Gson: each @SerializedName maps a capitalised JSON key to a private
 * field. No setters exist, so apart from what Gson fills in, fields keep Java defaults of null,
 * false and 0.
 */
package com.beltatix.customer.models;

import com.google.gson.annotations.SerializedName;

public class ProductLiveLaunchDetails {
    @SerializedName("Description")
    private String description;

    @SerializedName("IsPrimary")
    private boolean isPrimary;

    @SerializedName("Title")
    private String title;

    /**
     * Bound to the JSON key Id; if that key is absent the field stays 0.
     */
    @SerializedName("Id")
    private int id;

    @SerializedName("IsVisible")
    private boolean isVisible;

    @SerializedName("Url")
    private String url;

    public String getDescription() {
        return description;
    }

    /**
     * Getter named after the field isPrimary, whereas the visibility getter is named isIsVisible.
     */
    public boolean isPrimary() {
        return isPrimary;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }

    public boolean isIsVisible() {
        return isVisible;
    }

    public String getUrl() {
        return url;
    }
}
