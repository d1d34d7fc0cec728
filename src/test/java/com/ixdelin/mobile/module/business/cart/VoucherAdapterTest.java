/*
 * Checks VoucherAdapter against a local HTTP server that records voucher claims. The constructor
 * starts the server and points BusinessApi at it, and @After stops it. Signed out, a tap opens the
 * login screen and claims nothing. Signed in, a tap claims the voucher in the background, and the
 * test runs the main looper until the voucher is marked as got. A repeat claim of the same id gets
 * HTTP 409 from the server, and the adapter logs it under the tag "business".
 */
package com.ixdelin.mobile.module.business.cart;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.api.BusinessApi;
import com.ixdelin.mobile.module.business.models.Voucher;
import com.ixdelin.mobile.module.common.utils.AccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import backend.BusinessServer;
import signin.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VoucherAdapterTest {

    private final BusinessServer server;
    private final Activity activity = Screens.activity();
    private final ArrayList<Voucher> vouchers = Screens.fromJson(
            "[{objectId:'v-5',faceValue:500,manJian:true,manJianMoney:3000}]", Voucher.class);
    private final RecyclerView list = Screens.list(activity, new VoucherAdapter(vouchers));

    /**
     * Field initializers run before this body, so the list is already showing when the URL is set.
     * Taps, and so claims, come only after it.
     */
    public VoucherAdapterTest() throws Exception {
        server = new BusinessServer();
        System.setProperty(BusinessApi.URL_PROPERTY, server.getUrl());
    }

    /**
     * Each test instance has its own server, so a voucher claimed in one test is unclaimed in the
     * next.
     */
    @After
    public void stopServer() {
        server.stop();
    }

    private String text(int id) {
        return ((TextView) Screens.row(list, 0).findViewById(id)).getText().toString();
    }

    @Test
    public void signedOutTapOpensLoginWhichSignsIn() {
        // A faceValue of 500 cents shows as ¥5, and a manJianMoney of 3000 as 满30可用.
        assertEquals("¥5", text(R.id.voucher_value));
        assertEquals("满30可用", text(R.id.voucher_status));

        Screens.row(list, 0).performClick();

        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(vouchers.get(0).isGet());
        // Launching the login screen with the started intent runs its onCreate. That saves a
        // non-guest user id, so login is no longer needed.
        Robolectric.buildActivity(LoginActivity.class, login).setup();
        assertFalse(AccountManager.getInstance().needLogin(activity));
    }

    @Test
    public void signedInTapClaimsOnceAndASecondClaimIsRefused() throws Exception {
        Screens.signIn(activity, false);

        Screens.row(list, 0).performClick();
        // The claim's answer arrives from another thread, so the test polls until the voucher is
        // marked as got.
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return vouchers.get(0).isGet();
            }
        });
        Screens.layout(list);
        assertEquals("已领取", text(R.id.voucher_btn));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The server already holds v-5, so the second claim is answered with 409. Only a log entry
        // results, and the voucher stays marked as got.
        Screens.row(list, 0).performClick();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowLog.getLogsForTag("business").isEmpty();
            }
        });
        assertTrue(ShadowLog.getLogsForTag("business").get(0).msg.endsWith("HTTP 409"));
        assertTrue(vouchers.get(0).isGet());
    }
}
