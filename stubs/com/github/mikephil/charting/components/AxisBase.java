/*
 * Stand-in for the chart library (MPAndroidChart), which no registry reachable here serves: an axis
 * of the chart, whose labels are drawn through its formatter, and only when one is set.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class AxisBase {
    private ValueFormatter valueFormatter;

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(ValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }
}
