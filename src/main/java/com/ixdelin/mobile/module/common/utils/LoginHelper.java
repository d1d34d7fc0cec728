/*
 * Starts signin.LoginActivity from the given context.
 */
package com.ixdelin.mobile.module.common.utils;

import android.content.Context;
import android.content.Intent;

import signin.LoginActivity;

/**
 * Opens the sign-in screen.
 */
public class LoginHelper {

    public static void startLogin(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }
}
