// Stand-in for MPAndroidChart's ILineDataSet: what a LineData holds.
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {

    String getLabel();

    int getEntryCount();
}
