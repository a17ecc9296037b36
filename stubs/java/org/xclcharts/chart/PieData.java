// Stand-in for the XCL-Charts library's pie slice data.
package org.xclcharts.chart;

public class PieData {

    private final String label;
    private final double percentage;
    private final int sliceColor;

    /**
     * Drops key, which the XCL-Charts class keeps and returns through getKey.
     */
    public PieData(String key, String label, double percentage, int color) {
        this.label = label;
        this.percentage = percentage;
        this.sliceColor = color;
    }

    public String getLabel() {
        return label;
    }

    public double getPercentage() {
        return percentage;
    }

    public int getSliceColor() {
        return sliceColor;
    }
}
