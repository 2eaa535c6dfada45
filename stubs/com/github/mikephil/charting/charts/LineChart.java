/*
 * Stand-in for the chart library (MPAndroidChart), which no registry reachable here serves: a plain
 * View that draws its data sets as lines scaled to fit, marks and labels the entries of a set that has
 * a value formatter, and labels the left axis at its lowest and highest value, each label through its
 * formatter.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LineChart extends View {
    private final AxisBase axisLeft = new AxisBase();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private float minY, maxY, maxX;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public AxisBase getAxisLeft() {
        return axisLeft;
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data this stub draws nothing, unlike the library's chart, which shows its
        // no-data text.
        if (data == null) return;
        minY = Float.MAX_VALUE;
        maxY = -Float.MAX_VALUE;
        maxX = 1;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
                maxX = Math.max(maxX, e.getX());
            }
        }
        if (minY > maxY) return;
        if (minY == maxY) maxY = minY + 1;
        float text = paint.getTextSize();
        RectF area = viewPortHandler.getContentRect();
        area.set(text * 6, text, getWidth() - text, getHeight() - text);
        paint.setColor(Color.LTGRAY);
        ValueFormatter axisFormatter = axisLeft.getValueFormatter();
        // The library's axis and data sets fall back to a default formatter and its axis gets
        // several labels. This stub leaves labels out where no formatter is set and labels only
        // the lowest and highest value.
        if (axisFormatter != null) {
            canvas.drawText(axisFormatter.getFormattedValue(maxY, axisLeft), 0, area.top + text / 2, paint);
            canvas.drawText(axisFormatter.getFormattedValue(minY, axisLeft), 0, area.bottom, paint);
        }
        for (int i = 0; i < data.getDataSets().size(); i++) {
            LineDataSet set = data.getDataSets().get(i);
            ValueFormatter formatter = set.getValueFormatter();
            paint.setColor(formatter == null ? Color.CYAN : Color.YELLOW);
            Entry previous = null;
            for (Entry e : set.getEntries()) {
                if (previous != null) canvas.drawLine(x(previous), y(previous), x(e), y(e), paint);
                if (formatter != null) {
                    canvas.drawCircle(x(e), y(e), text / 3, paint);
                    canvas.drawText(formatter.getFormattedValue(e.getY(), e, i, viewPortHandler),
                            x(e) - text * 2, y(e) - text / 2, paint);
                }
                previous = e;
            }
        }
    }

    private float x(Entry e) {
        RectF area = viewPortHandler.getContentRect();
        return area.left + area.width() * e.getX() / maxX;
    }

    private float y(Entry e) {
        RectF area = viewPortHandler.getContentRect();
        return area.bottom - area.height() * (e.getY() - minY) / (maxY - minY);
    }
}
