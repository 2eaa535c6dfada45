/*
 * Callbacks for showing one trade row's currency pair, date, signed earnings and rate.
 */
package com.belvivan.simulator;

import java.util.Date;

public interface IRow {
    void showCurrencyPair(String currencyPair);
    void showDate(Date date);
    void showEarned(char sign, int value);
    void showRate(double value);
}
