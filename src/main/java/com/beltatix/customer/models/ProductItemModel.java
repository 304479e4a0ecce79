/*
 * Minimal holder that pairs a name with an image URL string; both are null until set through the
 * plain setters.
 */
package com.beltatix.customer.models;

public class ProductItemModel
{
    private String Name;
    private String ImageUrl;

    public String getName()
    {
        return Name;
    }

    public void setName(String name)
    {
        Name = name;
    }

    public String getImageUrl()
    {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl)
    {
        ImageUrl = imageUrl;
    }
}
