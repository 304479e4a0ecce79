/*
 * Marker for a chart: each time an entry is highlighted, its y value is written into the marker
 * layout's tvContent before the base class lays the marker out.
 */
package com.beltatix.customer.customViews;

import android.content.Context;
import android.widget.TextView;

import com.beltatix.customer.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Chart marker showing the touched entry's value in the layout's tvContent.
 */
public class CustomMarkerView extends MarkerView {

    private final TextView tvContent;

    public CustomMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvContent = findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // String.valueOf of a float prints a whole number with a decimal, such as 12.0.
        tvContent.setText(String.valueOf(e.getY()));
        super.refreshContent(e, highlight);
    }
}
