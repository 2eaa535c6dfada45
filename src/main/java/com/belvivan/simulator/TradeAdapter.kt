/*
 * Shows trade rows in a RecyclerView. It only inflates list_item_trade views into TradeViewHolder,
 * while item count and row content come from TradeAdapterPresenter, which owns the trade list.
 */
package com.belvivan.simulator

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

internal class TradeAdapter(private val presenter: TradeAdapterPresenter) : RecyclerView.Adapter<TradeViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TradeViewHolder {
        return TradeViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_trade, parent, false),
            parent.context
        )
    }

    override fun onBindViewHolder(tradeViewHolder: TradeViewHolder, position: Int) {
        // The position indexes straight into the presenter's list.
        presenter.onBindViewHolder(tradeViewHolder, position)
    }

    override fun getItemCount(): Int {
        return presenter.tradesCount
    }
}
