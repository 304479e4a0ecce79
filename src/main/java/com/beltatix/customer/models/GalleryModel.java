/*
 * Holds gallery data in two groups of fields: a tractor model name, tractor image and chassis
 * number, then a list of image strings and a video name, description and URL. All fields go
 * through plain getters and setters.
 */
package com.beltatix.customer.models;

import java.util.List;

public class GalleryModel {

    /**
     * These tractor fields and the video fields declared further down are independent; one object
     * may fill either group, both, or neither.
     */
    private String TractorModel;
    private String TractorImage;
    private String ChassisNo;

    public String getTractorModel() {
        return TractorModel;
    }

    public void setTractorModel(String tractorModel) {
        TractorModel = tractorModel;
    }

    public String getTractorImage() {
        return TractorImage;
    }

    public void setTractorImage(String tractorImage) {
        TractorImage = tractorImage;
    }

    public String getChassisNo() {
        return ChassisNo;
    }

    public void setChassisNo(String chassisNo) {
        ChassisNo = chassisNo;
    }

    /**
     * The setter stores the caller's list reference rather than a copy, and a list that was never
     * set reads as null, not empty.
     */
    private List<String> listImages;

    private String VideoName;
    private String VideoDescription;
    private String VideoURL;

    public List<String> getListImages() {
        return listImages;
    }

    public void setListImages(List<String> listImages) {
        this.listImages = listImages;
    }

    public String getVideoName() {
        return VideoName;
    }

    public void setVideoName(String videoName) {
        VideoName = videoName;
    }

    public String getVideoDescription() {
        return VideoDescription;
    }

    public void setVideoDescription(String videoDescription) {
        VideoDescription = videoDescription;
    }

    public String getVideoURL() {
        return VideoURL;
    }

    public void setVideoURL(String videoURL) {
        VideoURL = videoURL;
    }
}
