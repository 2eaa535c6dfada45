/*
 * Persists the balance and the state of an unfinished round in the private "myAppPrefs"
 * preferences. setGameState writes the on flag, rate, date and type in one edit. getLastGame later
 * rebuilds a Game from those keys plus the current balance, and wasPlaying reports whether that
 * state was flagged on.
 */
package com.belvivan.simulator

import android.content.Context
import android.content.SharedPreferences
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal object SharedPrefs {
    private val BALANCE_KEY = "balance"
    private const val GAME_STATE_KEY = "GAME_STATE_KEY"
    private const val START_RATE_KEY = "start_rate_key"
    private const val START_DATE_KEY = "start_date_key"
    private const val GAME_TYPE_KEY = "game_type_key"
    fun getBalance(context: Context): Int {
        // Falls back to Constants.START_BALANCE until a balance has been stored.
        return context.getSharedPreferences("myAppPrefs", Context.MODE_PRIVATE).getInt(BALANCE_KEY, Constants.START_BALANCE)
    }

    fun setBalance(context: Context, balance: Int) {
        context.getSharedPreferences("myAppPrefs", Context.MODE_PRIVATE)
                .edit().putInt(BALANCE_KEY, balance).apply()
    }

    fun setGameState(context: Context, isOn: Boolean, startRate: Double, date: Date, type: Int) {
        context.getSharedPreferences("myAppPrefs", Context.MODE_PRIVATE).edit()
                .putBoolean(GAME_STATE_KEY, isOn)
                .putFloat(START_RATE_KEY, startRate.toFloat())
                .putString(START_DATE_KEY, Utils.dateToString(date))
                .putInt(GAME_TYPE_KEY, type)
                .apply()
    }

    fun wasPlaying(context: Context): Boolean {
        return context.getSharedPreferences("myAppPrefs", Context.MODE_PRIVATE)
                .getBoolean(GAME_STATE_KEY, false)
    }

    fun getLastGame(context: Context): Game {
        val sharedPreferences: SharedPreferences =
                context.getSharedPreferences("myAppPrefs", Context.MODE_PRIVATE)
        val game = Game(getBalance(context))
        game.startRate = sharedPreferences.getFloat(START_RATE_KEY, 0f).toDouble()
        try {
            val formatter = SimpleDateFormat("HH:mm dd-MM-yy", Locale.getDefault())
            val date = sharedPreferences.getString(START_DATE_KEY, "0")
            // A missing key yields "0", which fails to parse, and on any parse failure date stays
            // null; the text written by Utils.dateToString must follow this pattern for the date
            // to come back.
            game.date = formatter.parse(date!!)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        // Defaults to 0, which matches neither TYPE_BUY nor TYPE_SELL.
        game.type = sharedPreferences.getInt(GAME_TYPE_KEY, 0)
        return game
    }
}
