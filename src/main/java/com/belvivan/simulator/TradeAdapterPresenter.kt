/*
 * Wraps a fixed trade list for the adapter. Count and summed earnings are recomputed on each
 * access, and binding pushes one trade's fields into an IRow.
 */
package com.belvivan.simulator

import java.util.LinkedList

internal class TradeAdapterPresenter(private val trades: LinkedList<Trading>) {
    val tradesCount: Int
        get() = trades.size
    val totalEarned: Int
        get() {
            var fullEarned = 0
            for (trading in trades) {
                fullEarned += trading.earnedMoney
            }
            return fullEarned
        }

    fun onBindViewHolder(rowView: IRow, position: Int) {
        val trading = trades[position]
        rowView.showCurrencyPair(trading.currencyPair)
        rowView.showDate(trading.date)
        with(trading.earnedMoney) {
            // The prefix is '+' only for gains above zero; zero gets a space.
            rowView.showEarned(if (this > 0) '+' else ' ', this)
        }
        rowView.showRate(trading.rate)
    }
}
