/*
 * Serializable text item with a selection flag.
 */
package com.beltatix.customer.models;

import java.io.Serializable;

public class ComplaintItemModel implements Serializable{

    private String Text;
    /**
     * Starts true, so a new item counts as selected until setSelected(false) is called.
     */
    private boolean isSelected = true;

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
