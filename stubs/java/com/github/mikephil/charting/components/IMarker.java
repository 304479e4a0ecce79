// Stand-in for MPAndroidChart's IMarker: the type LineChart.setMarker takes.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface IMarker {

    /** Fills the marker for the highlighted entry; this stand-in chart never highlights, so never calls it. */
    void refreshContent(Entry e, Highlight highlight);
}
