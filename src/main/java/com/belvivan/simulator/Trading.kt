/*
 * Read-only record of one finished trade, stored as JSON by FileUtils.
 */
package com.belvivan.simulator

import java.util.Date

class Trading(val currencyPair: String, val date: Date, val rate: Double, val earnedMoney: Int)
