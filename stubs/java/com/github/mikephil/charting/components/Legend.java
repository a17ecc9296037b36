// Stand-in for MPAndroidChart's Legend: a plain holder.
package com.github.mikephil.charting.components;

public class Legend {

    public enum LegendPosition {
        RIGHT_OF_CHART
    }

    /**
     * Stored here but never read, unlike MPAndroidChart, where these settings place and space the
     * drawn legend.
     */
    private LegendPosition position;
    private float xEntrySpace, yEntrySpace;

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public void setXEntrySpace(float space) {
        xEntrySpace = space;
    }

    public void setYEntrySpace(float space) {
        yEntrySpace = space;
    }
}
