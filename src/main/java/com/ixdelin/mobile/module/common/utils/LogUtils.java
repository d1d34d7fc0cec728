/*
 * Sends debug lines to logcat under one tag and shows short toasts from plain text or a string
 * resource.
 */
package com.ixdelin.mobile.module.common.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Logcat lines and short toasts.
 */
public class LogUtils {

    /**
     * Every log line uses this tag, so a logcat filter on "business" shows them all.
     */
    private static final String TAG = "business";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToastRes(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
