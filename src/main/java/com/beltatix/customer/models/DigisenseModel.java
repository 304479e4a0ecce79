/*
 * Mutable holder for a title, a description, a separate showcase description and two int values,
 * type and image source, each read and written by a plain getter and setter with no checks. String
 * fields start null and both ints start at 0 until set.
 */
package com.beltatix.customer.models;

public class DigisenseModel {

    private String Title;
    private String Description;
    private String showcaseViewDescription;
    private int type;
    /**
     * The image source is held only as an int; this class neither checks nor resolves it, so a
     * missing value reads as 0.
     */
    private int ImageSource;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getImageSource() {
        return ImageSource;
    }

    public void setImageSource(int imageSource) {
        ImageSource = imageSource;
    }

    public String getShowcaseViewDescription() {
        return showcaseViewDescription;
    }

    public void setShowcaseViewDescription(String showcaseViewDescription) {
        this.showcaseViewDescription = showcaseViewDescription;
    }
}
