/*
 * Supplies rate lists for the chart: each getLatestRates call returns 30 new random values near
 * one base rate, and nothing is kept between calls.
 */
package com.belvivan.simulator

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull

import java.util.ArrayList
import java.util.Random

class DataLoader {
    companion object {
        private const val EURUSD = "EURUSD"
        private const val API_LINK =
            "http://quotes.example/?token=YOUR_TOKEN&device_uuid=YOUR_DEVICE_UUID&package=YOUR_PACKAGE&device=S920&version=82&count=50"
        private const val POST_BODY = """{"i":[{"$EURUSD":5},{"GBPUSD":15},{"BTCUSD":15}]}"""
        private val JSON: MediaType = "application/json; charset=utf-8".toMediaTypeOrNull()!!
    }

    /**
     * With a base of 3 the start point is 1.128754, and an offset of 1000 adds 0.0001, giving
     * 1.128854; every value lies between base + 0.0000001 and base + 0.0002554.
     */
    private fun generate(): List<Double> {
        val baseMillionths = Random().nextInt(5)   // 0 to 4
        val baseRate = baseMillionths * 0.000001 + 1.128751    //start point
        val data = ArrayList<Double>()
        // get 30 doubles for chart
        for (j in 0..29) {
            val offsetTenMillionths = kotlin.random.Random.nextInt(1, 2555)  // 1 to 2554
            val offset = offsetTenMillionths / 10000000.0
            data.add(baseRate + offset)
        }
        return data
    }

    fun getLatestRates(): List<Double> {
        return generate()
    }

}
