/*
 * Reads the sign-in state that the sign-in screen stored in the "account" preferences. Nothing is
 * cached: each call fetches the preferences through the given context.
 */
package com.ixdelin.mobile.module.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user, as the sign-in screen stored it.
 */
public class AccountManager {

    public static final String PREFS = "account";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_GUEST = "guest";

    private static final AccountManager INSTANCE = new AccountManager();

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Null when signed out. */
    public String getUserId(Context context) {
        return prefs(context).getString(KEY_USER_ID, null);
    }

    public boolean isGuest(Context context) {
        return prefs(context).getBoolean(KEY_GUEST, false);
    }

    /**
     * True when no user id is stored, and also for a guest even when a user id is stored.
     */
    public boolean needLogin(Context context) {
        return getUserId(context) == null || isGuest(context);
    }
}
