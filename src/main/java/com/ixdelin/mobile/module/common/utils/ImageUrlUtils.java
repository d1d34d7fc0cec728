package com.ixdelin.mobile.module.common.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ixdelin.mobile.module.business.utils.DensityUtils;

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
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (widthDp > 0) {
            builder.appendQueryParameter("w", String.valueOf(DensityUtils.dpToPx(context, widthDp)));
        }
        if (heightDp > 0) {
            builder.appendQueryParameter("h", String.valueOf(DensityUtils.dpToPx(context, heightDp)));
        }
        return builder.build().toString();
    }
}
