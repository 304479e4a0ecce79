/*
 * Read-only holder for a version response: a version number, a list of banner videos and a
 * live-video button label. With no setters, values come from Gson mapping the JSON keys named in
 * the annotations. A key missing from the JSON leaves its field at 0.0 or null.
 */
package com.beltatix.customer.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VersionUpdateModel {

    @SerializedName("VersionNo")
    private double versionNo;
    @SerializedName("AllVideos")
    private ArrayList<AllBannerVideosModel> allVideos;
    @SerializedName("LiveVideoButtonText")
    private String liveVideoButtonText;

    public double getVersionNo() {
        return versionNo;
    }

    public ArrayList<AllBannerVideosModel> getAllVideos() {
        return allVideos;
    }

    public String getLiveVideoButtonText() {
        return liveVideoButtonText;
    }
}
