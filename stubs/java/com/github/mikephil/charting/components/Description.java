// Stand-in for MPAndroidChart's Description: the chart's caption text and colour.
package com.github.mikephil.charting.components;

public class Description {

    private String text = "";
    private int textColor;

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setTextColor(int color) {
        textColor = color;
    }
}
