/*
 * Custom pie chart. Each draw sums the entries' percentages, then draws one wedge per entry
 * clockwise from the top, using the entry's colour and a sweep proportional to its share. Each
 * label is written at the middle angle of its wedge, centred on that point.
 */
package com.obdenex.lotuschef.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;

import org.xclcharts.chart.PieData;

import java.util.List;

/**
 * 饼状图: one slice per entry in its colour, sized by its share of the sum, with its label.
 */
public class PieChartView extends View {

    private final List<PieData> data;
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public PieChartView(Context context, List<PieData> data) {
        super(context);
        this.data = data;
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        double sum = 0;
        for (PieData d : data) {
            sum += d.getPercentage();
        }
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The radius is 80% of half the smaller side, which leaves a margin; labels sit at 60% of
        // that radius.
        float r = Math.min(cx, cy) * 0.8f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        // Canvas angles run clockwise from three o'clock, so -90 starts at twelve o'clock.
        float start = -90;
        for (PieData d : data) {
            // Entries of 30 and 10 give a sum of 40 and sweeps of 270 and 90 degrees.
            float sweep = (float) (d.getPercentage() / sum * 360);
            slicePaint.setColor(d.getSliceColor());
            canvas.drawArc(oval, start, sweep, true, slicePaint);
            double middle = Math.toRadians(start + sweep / 2);
            canvas.drawText(d.getLabel(), cx + (float) Math.cos(middle) * r * 0.6f,
                    cy + (float) Math.sin(middle) * r * 0.6f, textPaint);
            start += sweep;
        }
    }
}
