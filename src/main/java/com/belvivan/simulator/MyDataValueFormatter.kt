/*
 * Formats chart values to exactly five decimal places with at least one integer digit, e.g.
 * 1.2345678f becomes "1.23457" and 0.5f becomes "0.50000".
 */
package com.belvivan.simulator

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.utils.ViewPortHandler
import java.text.DecimalFormat

internal class MyDataValueFormatter : ValueFormatter() {
    private val mFormat: DecimalFormat = DecimalFormat("#0.00000")
    override fun getFormattedValue(value: Float, entry: Entry, dataSetIndex: Int, viewPortHandler: ViewPortHandler): String {
        return mFormat.format(value.toDouble())
    }
}
