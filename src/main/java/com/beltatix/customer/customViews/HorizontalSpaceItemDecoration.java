/*
 * Gives every RecyclerView item the same left and right offsets in pixels, whatever its position.
 */
package com.beltatix.customer.customViews;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves leftSpace pixels left and rightSpace pixels right of each item.
 */
public class HorizontalSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int leftSpace;
    private final int rightSpace;

    public HorizontalSpaceItemDecoration(int leftSpace, int rightSpace) {
        this.leftSpace = leftSpace;
        this.rightSpace = rightSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Applied to each item, so two neighbours end up rightSpace plus leftSpace apart, for
        // example 8 + 8 = 16px.
        outRect.left = leftSpace;
        outRect.right = rightSpace;
    }
}
