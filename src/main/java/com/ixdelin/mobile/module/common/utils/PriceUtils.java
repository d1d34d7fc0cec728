package com.ixdelin.mobile.module.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;

import java.util.Locale;

/**
 * Prices: cents to text, the yen sign swapped for the configured money unit, and the default unit
 * word of a string swapped for the product's own unit.
 */
public class PriceUtils {

    /** 1250 cents gives "12.50". */
    public static String formatPrice(long cents) {
        return String.format(Locale.US, "%.2f", cents / 100.0);
    }

    public static String formatPriceText(Context context, String text) {
        String unit = context.getString(R.string.money_unit);
        return text.replace("¥", unit).replace("￥", unit);
    }

    public static void formatPriceView(TextView textView) {
        textView.setText(formatPriceText(textView.getContext(), textView.getText().toString()));
    }

    public static void setUnit(TextView textView, String unit) {
        textView.setText(applyUnit(textView.getContext(), textView.getText().toString(), unit));
    }

    public static String applyUnit(Context context, String text, String unit) {
        if (TextUtils.isEmpty(unit)) {
            return text;
        }
        return text.replace(context.getString(R.string.default_unit), unit);
    }
}
