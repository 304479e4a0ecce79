/*
 * Top-level Gson target bundling three JSON sections: live launch details, an advertisement list
 * and the YKSDetails object.
 */
package com.beltatix.customer.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BannerDetailsResponse {
    @SerializedName("ProductLiveLaunchDetails")
    private ProductLiveLaunchDetails productLiveLaunchDetails;

    /**
     * Null rather than empty when the Advertisements key is absent; the getter returns the list
     * itself.
     */
    @SerializedName("Advertisements")
    private ArrayList<AdvertisementPojo> advertisementPojoArrayList;

    @SerializedName("YKSDetails")
    private YKSDetails yKSDetails;

    public ArrayList<AdvertisementPojo> getAdvertisementPojoArrayList() {
        return advertisementPojoArrayList;
    }

    public ProductLiveLaunchDetails getProductLiveLaunchDetails() {
        return productLiveLaunchDetails;
    }

    public YKSDetails getYKSDetails() {
        return yKSDetails;
    }
}
