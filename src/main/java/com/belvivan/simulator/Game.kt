/*
 * Holds one round's balance, rates, direction (TYPE_BUY or TYPE_SELL) and start time.
 */
package com.belvivan.simulator

import java.util.Date

class Game(var currentBalance: Int) {
    var startRate = 0.0
    var endRate = 0.0
    var type = 0
    var date: Date? = null

    companion object {
        val TYPE_BUY = 1
        val TYPE_SELL = 2
    }
}
