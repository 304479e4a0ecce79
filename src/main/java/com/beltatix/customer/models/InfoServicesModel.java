/*
 * Holds a title, a description, an int type and an int image source through plain accessors, the
 * same as DigisenseModel but without the showcase description.
 */
package com.beltatix.customer.models;

public class InfoServicesModel {

    private String Title;
    private String Description;
    /**
     * Both ints start at 0 until set; the class does not check either value.
     */
    private int type;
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
}
