/*
 * Stand-in for MPAndroidChart's HorizontalBarChart (2.x API), which is not served here. It draws
 * real horizontal bars on a Canvas: one row per x label (label at the left), one bar per data set
 * in that row, in the set's colour, scaled to the largest value, with the value at the bar's end.
 * No animation: animateXY only redraws. Only the members the app calls exist.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/**
 * Extends View directly, unlike MPAndroidChart, where it extends BarChart, so axes, legend and
 * description settings are absent.
 */
public class HorizontalBarChart extends View {

    private BarData data;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HorizontalBarChart(Context context) {
        super(context);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub draws nothing, whereas MPAndroidChart draws its no-data text.
        if (data == null || data.getXVals().isEmpty()) {
            return;
        }
        List<String> labels = data.getXVals();
        List<IBarDataSet> sets = data.getDataSets();
        float max = 0;
        for (IBarDataSet set : sets) {
            for (BarEntry e : set.getYVals()) {
                max = Math.max(max, e.getVal());
            }
        }
        float textSize = 10 * getResources().getDisplayMetrics().density;
        paint.setTextSize(textSize);
        float labelWidth = 0;
        for (String label : labels) {
            labelWidth = Math.max(labelWidth, paint.measureText(label));
        }
        float left = getPaddingLeft() + labelWidth + textSize / 2;
        float right = getWidth() - getPaddingRight() - 3 * textSize;
        float rowHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) labels.size();
        float barHeight = rowHeight / (sets.size() + 1);
        for (int row = 0; row < labels.size(); row++) {
            float top = getPaddingTop() + row * rowHeight;
            paint.setColor(Color.DKGRAY);
            canvas.drawText(labels.get(row), getPaddingLeft(), top + rowHeight / 2 + textSize / 3, paint);
            for (int s = 0; s < sets.size(); s++) {
                IBarDataSet set = sets.get(s);
                for (BarEntry e : set.getYVals()) {
                    if (e.getXIndex() != row) {
                        continue;
                    }
                    float barTop = top + barHeight / 2 + s * barHeight;
                    float end = max <= 0 ? left : left + (right - left) * e.getVal() / max;
                    paint.setColor(set.getColor());
                    canvas.drawRect(left, barTop, end, barTop + barHeight * 0.9f, paint);
                    paint.setColor(Color.DKGRAY);
                    canvas.drawText(String.valueOf((int) e.getVal()), end + 4, barTop + barHeight * 0.7f, paint);
                }
            }
        }
    }
}
