/*
 * Shows the saved trade history with a signed total of earnings. Trades are read from the file
 * once in onCreate, so the list reflects the file as it was when the screen was created.
 */
package com.belvivan.simulator

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class TradesActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_trades)
        val totalEarned = findViewById<TextView>(R.id.totalEarned)!!
        val listView = findViewById<RecyclerView>(R.id.recyclerView)!!
        listView.layoutManager = LinearLayoutManager(this)
        listView.setHasFixedSize(true)
        val presenter = TradeAdapterPresenter(FileUtils.getTrades(this))
        listView.adapter = TradeAdapter(presenter)
        // Positive totals get a '+' prefix and all others a space, e.g. 150 becomes '+' followed
        // by Utils.intToDollarsString(150).
        @SuppressLint("DefaultLocale") val text = String.format("%s%s", presenter.totalEarned.let { if (it > 0) '+' else ' ' },
            Utils.intToDollarsString(presenter.totalEarned))
        totalEarned.text = text
    }
}
