/*
 * Stateless formatting and rounding helpers for the trade row views.
 */
package com.belvivan.simulator;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class Utils {
    public static String doubleToString(final double d) {
        // Always five decimals with the default locale's separator, e.g. 1.5 gives "1.50000".
        return String.format("%.5f", d);
    }

    public static String intToDollarsString(final int d) {
        return String.format("%d$", d);
    }

    public static String dateToString(Date date) {
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm dd-MM-yy", Locale.getDefault());
        return format.format(date);
    }

    public static double roundDouble(double d, int roundTo) {
        if (roundTo < 0) throw new IllegalArgumentException();
        // This keeps the double's exact binary value, so 2.675 rounded to 2 places gives 2.67.
        BigDecimal bigDecimal = new BigDecimal(d);
        bigDecimal = bigDecimal.setScale(roundTo, RoundingMode.HALF_UP);
        return bigDecimal.doubleValue();
    }
}
