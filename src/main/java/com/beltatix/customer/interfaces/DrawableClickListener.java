/*
 * Callback reporting a click on one of four drawable positions: top, bottom, left or right.
 */
package com.beltatix.customer.interfaces;

public interface DrawableClickListener {
    public static enum DrawablePosition {
        TOP, BOTTOM, LEFT, RIGHT
    };
    public void onEditTextDrawableClick(DrawablePosition target);
}
