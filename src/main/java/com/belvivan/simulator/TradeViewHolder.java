/*
 * Binds a RecyclerView row layout to the IRow callbacks: the constructor looks up the four
 * TextViews once, and each show method formats its value through Utils and writes it into the
 * matching view.
 */
package com.belvivan.simulator;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Date;

public class TradeViewHolder extends RecyclerView.ViewHolder implements IRow {
    private TextView currencyPair;
    private TextView date;
    private TextView earned;
    private TextView rate;
    /**
     * Used only to turn color resource ids into actual colors in showEarned.
     */
    private Context context;

    public TradeViewHolder(View view, Context context) {
        super(view);
        this.context = context;
        currencyPair = view.findViewById(R.id.currencyPair);
        date = view.findViewById(R.id.date);
        earned = view.findViewById(R.id.earned);
        rate = view.findViewById(R.id.rate);
    }

    @Override
    public void showCurrencyPair(String currencyPair) {
        this.currencyPair.setText(currencyPair);
    }

    @Override
    public void showDate(Date date) {
        this.date.setText(Utils.dateToString(date));
    }

    @Override
    public void showEarned(char sign, int value) {
        // The sign is prefixed as given, so sign '+' with value 25 renders "+25$".
        earned.setText(String.format(
                "%s%s",
                sign,
                Utils.intToDollarsString(value)
        ));
        @ColorRes
        int earnedColorId;
        // The color follows the value's own sign, not the sign argument: positive is green,
        // negative red, zero white.
        if (value > 0) {
            earnedColorId = R.color.greenLight;
        } else if (value < 0) {
            earnedColorId = R.color.redLight;
        } else {
            earnedColorId = android.R.color.white;
        }
        earned.setTextColor(ContextCompat.getColor(context, earnedColorId));
    }

    @Override
    public void showRate(double rate) {
        this.rate.setText(Utils.doubleToString(rate));
    }
}
