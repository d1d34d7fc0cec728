package com.ixdelin.mobile.module.common.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Asks the image server for a picture at the size it is shown.
 */
public class ImageUrlUtils {

    /**
     * Adds the width and height in pixels (dp times the density) as the query parameters w and h;
     * a size of 0 or less is left out.
     */
    public static String getScaledUrl(Context context, String url, int widthDp, int heightDp) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        float density = context.getResources().getDisplayMetrics().density;
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (widthDp > 0) {
            builder.appendQueryParameter("w", String.valueOf(Math.round(widthDp * density)));
        }
        if (heightDp > 0) {
            builder.appendQueryParameter("h", String.valueOf(Math.round(heightDp * density)));
        }
        return builder.build().toString();
    }
}
