/*
 * Generic Serializable list entry holding an id, name, code, selected flag, trip id and image URL,
 * used as the element type by several other models here.
 */
package com.beltatix.customer.models;

import java.io.Serializable;

public class InfoItemModel implements Serializable{

    private String ID;
    private String Name;
    private String Code;
    private boolean Selected;
    private int tripID;
    private String imageURL;

    /**
     * The constructor sets the four string fields to empty strings and Selected to false, so a
     * fresh item never returns null from those getters unless a setter passes null. tripID is not
     * assigned and stays at 0.
     */
    public InfoItemModel()
    {
        this.ID = "";
        this.Name = "";
        this.Code = "";
        this.Selected = false;
        this.imageURL="";
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    /**
     * Selected is a plain flag; nothing here clears other items in a list when one is selected.
     */
    public boolean isSelected() {
        return Selected;
    }

    public void setSelected(boolean selected) {
        Selected = selected;
    }

    public int getTripID() {
        return tripID;
    }

    public void setTripID(int tripID) {
        this.tripID = tripID;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }
}
