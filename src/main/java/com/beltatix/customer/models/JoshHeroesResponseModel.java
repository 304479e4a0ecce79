package com.beltatix.customer.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson fills this from the JSON key "Data"; the list stays null when the key is missing.
 */
public class JoshHeroesResponseModel {

    @SerializedName("Data")
    private List<AllBannerVideosModel> data;

    public List<AllBannerVideosModel> getData() {
        return data;
    }
}
