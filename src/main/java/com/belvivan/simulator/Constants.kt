/*
 * Shared values: the traded pair label, a refresh interval and the starting balance.
 */
package com.belvivan.simulator

object Constants {

    val CURRENCY_PAIR = "EUR/USD"

    val RATES_REFRESH_INTERVAL = 15000

    val START_BALANCE = 1000
}
