/*
 * Labels Y-axis ticks with the same five-decimal pattern as the data formatter, so axis and point
 * labels share one precision.
 */
package com.belvivan.simulator

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter
import java.text.DecimalFormat

internal class MyYAxisValueFormatter : ValueFormatter() {
    private val mFormat: DecimalFormat = DecimalFormat("#0.00000")
    override fun getFormattedValue(value: Float, axisBase: AxisBase): String {
        return mFormat.format(value.toDouble())
    }
}
