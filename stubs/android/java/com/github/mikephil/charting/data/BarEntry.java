/*
 * Stand-in for MPAndroidChart (2.x API), which is not served here: one bar value at an x index.
 * Only the members the app calls, plus what HorizontalBarChart needs to draw.
 */
package com.github.mikephil.charting.data;

public class BarEntry {

    private final float val;
    private final int xIndex;

    public BarEntry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }

    @Override
    public String toString() {
        return "Entry, xIndex: " + xIndex + " val: " + val;
    }
}
