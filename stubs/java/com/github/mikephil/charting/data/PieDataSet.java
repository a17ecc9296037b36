// Stand-in for MPAndroidChart's PieDataSet: a plain holder.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet {

    private final List<Entry> yVals;
    private final String label;
    private List<Integer> colors;
    /**
     * Stored but never read, unlike MPAndroidChart, whose pie renderer draws with these colors,
     * gaps and selection shift.
     */
    private float sliceSpace, selectionShift;

    public PieDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
    }

    public void setSliceSpace(float degrees) {
        sliceSpace = degrees;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public void setSelectionShift(float shift) {
        selectionShift = shift;
    }
}
