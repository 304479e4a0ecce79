/*
 * Holds one side-menu row's label, two int resource values, a navigation id and a selection flag,
 * all written through setters without checks.
 */
package com.beltatix.customer.models;

/**
 * One side-menu row. navID, not the row position, decides which screen opens.
 */
public class DrawerItemModel {

    private int resource;
    private int selectedResource;
    private String itemName;
    /**
     * Defaults to 0 until setNavID is called, so a row left unset shares id 0 with any row
     * deliberately given 0.
     */
    private int navID;
    /**
     * Defaults to false.
     */
    private boolean isSelected;

    public void setResource(int resource) {
        this.resource = resource;
    }

    public int getSelectedResource() {
        return selectedResource;
    }

    public void setSelectedResource(int selectedResource) {
        this.selectedResource = selectedResource;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getNavID() {
        return navID;
    }

    public void setNavID(int navID) {
        this.navID = navID;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
