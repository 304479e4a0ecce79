/*
 * Read-only record filled by Gson from the JSON keys named in the annotations: Description,
 * IsPrimary, Title, Id, IsVisible and Url. It has no setters, so its values come from
 * deserialization or reflection.
 */
package com.beltatix.customer.models;

import com.google.gson.annotations.SerializedName;

public class YKSDetails {

    @SerializedName("Description")
    private String description;
    @SerializedName("IsPrimary")
    private boolean isPrimary;
    @SerializedName("Title")
    private String title;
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
     * The getter names repeat the is prefix because the fields are already named isPrimary and
     * isVisible.
     */
    public boolean isIsPrimary() {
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
