/*
 * Holds one how-to entry: a name, a description and three links, to a thumbnail, a video and a
 * PDF, through plain accessors.
 */
package com.beltatix.customer.models;

public class DoItYourselfModel {


    private String Name;
    private String ThumbnailUrl;


    /**
     * Link fields are plain strings with no format check; any of them may be null when never set,
     * so callers must check before loading.
     */
    private String VideoUrl;

    private String PDFUrl;


    private String Description;


    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getThumbnailUrl() {
        return ThumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.ThumbnailUrl = thumbnailUrl;
    }

    public String getVideoUrl() {
        return VideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.VideoUrl = videoUrl;
    }

    public String getPDFUrl() {
        return PDFUrl;
    }

    public void setPDFUrl(String pdfUrl) {
        this.PDFUrl = pdfUrl;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        this.Description = description;
    }
}
