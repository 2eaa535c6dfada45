/*
 * Keeps the trade history as one JSON array in trades.json under the app's files directory. Saving
 * reads the whole list, appends one trade and rewrites the file. Reading returns an empty list
 * when the file is absent, empty or unreadable.
 */
package com.belvivan.simulator

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.util.LinkedList

internal object FileUtils {
    private const val JSON_FILE = "trades.json"
    val gson: Gson = GsonBuilder().create()

    /**
     * Returns false for a null trade or for any read, parse or write error; a failed read leaves
     * the existing file unchanged.
     */
    fun saveTradeToJson(trade: Trading?, context: Context): Boolean {
        trade ?: return false
        val trades: MutableList<Trading> = LinkedList()
        val json = File(context.filesDir, JSON_FILE)
        return try {
            val type = object : TypeToken<LinkedList<Trading?>?>() {}.type
            if (json.exists()) {
                // Gson yields null for an empty file, so nothing is added in that case.
                FileReader(json).use { gson.fromJson<LinkedList<Trading>>(it, type) }?.let {
                    trades.addAll(it)
                }
            }

            trades.add(trade)
            FileWriter(json).use { it.write(gson.toJson(trades)) }

            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun getTrades(context: Context): LinkedList<Trading> {
        var trades = LinkedList<Trading>()
        val type = object : TypeToken<LinkedList<Trading?>?>() {}.type
        try {
            val json = File(context.filesDir, JSON_FILE)
            if (json.exists()) {
                trades = FileReader(json).use { gson.fromJson<LinkedList<Trading>>(it, type) } ?: LinkedList()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return trades
    }

    fun clearData(context: Context) {
        // Removes the whole history; the next getTrades call returns an empty list.
        File(context.filesDir, JSON_FILE).run { if (exists()) delete() }
    }
}
