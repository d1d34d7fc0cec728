package com.ixdelin.mobile.module.business.utils;

import android.content.Context;

/**
 * dp to pixels for the screen's density.
 */
public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
