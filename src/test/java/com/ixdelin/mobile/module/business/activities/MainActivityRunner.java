package com.ixdelin.mobile.module.business.activities;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.api.BusinessApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BusinessServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command, not a test (the normal test run leaves it out): starts BusinessServer on a
 * free loopback port, points the API at it, runs MainActivity under Robolectric and prints what
 * the screen shows, list by list. Run it with: mvn -q test -Dtest=MainActivityRunner
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityRunner {

    @Test
    public void run() throws Exception {
        BusinessServer server = new BusinessServer();
        System.setProperty(BusinessApi.URL_PROPERTY, server.getUrl());
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("banners: " + activity.content.banners.size());
            print(activity, "categories", R.id.category_grid);
            print(activity, "tags", R.id.tag_list);
            print(activity, "vouchers", R.id.voucher_list);
            print(activity, "shops", R.id.shop_list);
            print(activity, "cart", R.id.cart_list);
            print(activity, "simple cart", R.id.simple_cart_list);
        } finally {
            server.stop();
        }
    }

    private static void print(Activity activity, String name, int listId) {
        System.out.println(name + ":");
        printTexts(activity.findViewById(listId));
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                System.out.println("  " + text);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
