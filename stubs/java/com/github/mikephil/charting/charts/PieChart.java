// Stand-in for MPAndroidChart's PieChart: holds its legend and data, draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;

public class PieChart extends View {

    private final Legend legend = new Legend();
    private PieData data;

    public PieChart(Context context) {
        super(context);
    }

    /**
     * Empty here, as are the other style setters and animateXY, unlike MPAndroidChart, where each
     * changes the drawn chart.
     */
    public void setHoleColorTransparent(boolean enable) {
    }

    public void setHoleRadius(float percent) {
    }

    public void setDescription(String desc) {
    }

    public void setDrawHoleEnabled(boolean enabled) {
    }

    public void setRotationAngle(float angle) {
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void setUsePercentValues(boolean enabled) {
    }

    public void setData(PieData data) {
        this.data = data;
    }

    public Legend getLegend() {
        return legend;
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
    }
}
