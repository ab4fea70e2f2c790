/*
 * Stand-in for MPAndroidChart (2.x API), which is not served here: a labelled, coloured set of bars.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public interface IBarDataSet {

    String getLabel();

    int getColor();

    List<BarEntry> getYVals();
}
