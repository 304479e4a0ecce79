/*
 * Gson-bound model for a video entry that maps JSON keys through SerializedName. Besides plain
 * getters it offers getDate, which turns the End text into a Date after trimming fractional
 * seconds.
 */
package com.beltatix.customer.models;

import android.icu.text.SimpleDateFormat;
import android.icu.util.TimeZone;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class AllBannerVideosModel {

    @SerializedName("Title")
    private String title;

    @SerializedName("Description")
    private String description;

    @SerializedName("Id")
    private int id;

    @SerializedName("IsLive")
    private boolean isLive;

    @SerializedName("Url")
    private String url;

    @SerializedName("Begin")
    private String begin;

    @SerializedName("End")
    private String end;

    /**
     * A missing VideoType, Id or IsLive key leaves 0, 0 and false.
     */
    @SerializedName("VideoType")
    private int VideoType;

    @SerializedName("watch_live_button_text")
    private String watchLiveButtonText;

    @SerializedName("thumbnailurl")
    private String thumbnailUrl;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    /**
     * isIsLive and isLive both return the same isLive field.
     */
    public boolean isIsLive() {
        return isLive;
    }

    public String getUrl() {
        return url;
    }

    public boolean isLive() {
        return isLive;
    }

    public String getBegin() {
        return begin;
    }

    public String getEnd() {
        return end;
    }

    public int getVideoType() {
        return VideoType;
    }

    public void setVideoType(int videoType) {
        VideoType = videoType;
    }

    public String getWatchLiveButtonText() {
        return watchLiveButtonText;
    }

    public void setWatchLiveButtonText(String watchLiveButtonText) {
        this.watchLiveButtonText = watchLiveButtonText;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /**
     * Parses end and returns the result. It returns null when parsing fails, or when end is null,
     * because contains then throws and the catch absorbs it.
     */
    public Date getDate(){
        try{
            // Keeps only the text before the first dot, so a value ending in :30.500 becomes one
            // ending in :30. This overwrites the end field, so getEnd returns the trimmed text
            // afterwards too.
            if (end.contains(".")){
                end = end.split("\\.")[0];
            }
            // The server sends UTC, so the text is read in UTC whatever the default time zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Text the pattern cannot parse throws, and the catch turns that into a null result.
            return simpleDateFormat.parse(end);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }
}
