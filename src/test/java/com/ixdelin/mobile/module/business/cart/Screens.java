/*
 * Helpers shared by the adapter tests. They build a resumed Activity, set a RecyclerView holding
 * an adapter as its content and lay it out so every row is bound. They also turn JSON into model
 * lists, write a sign-in into AccountManager's preferences, drive the count dialog, and wait for
 * work from other threads. Most steps run the main looper first so that posted work finishes
 * before views are read.
 */
package com.ixdelin.mobile.module.business.cart;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.common.utils.AccountManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: a screen to put the adapters on, models from JSON as the data file has them.
 */
class Screens {

    static Activity activity() {
        // setup() takes the activity through create, start and resume, so it can show dialogs and
        // start activities.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A list as a screen holds it, laid out tall enough for every row. */
    static RecyclerView list(Activity activity, RecyclerView.Adapter adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        return layout(list);
    }

    /**
     * Posted work runs first. The list is then measured and laid out at exactly 1080 × 20000
     * pixels, and with that height every row the tests use gets a view holder.
     */
    static RecyclerView layout(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // throws unless layout ran after the last change.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static <T> ArrayList<T> fromJson(String json, Class<T> type) {
        // The type token rebuilds ArrayList<T> at runtime, since T is erased. Gson's lenient
        // reading accepts the tests' unquoted names and single-quoted strings.
        return new Gson().fromJson(json, TypeToken.getParameterized(ArrayList.class, type).getType());
    }

    static void signIn(Activity activity, boolean guest) {
        // commit writes at once, so the next check of login state already sees the user id and
        // guest flag.
        activity.getSharedPreferences(AccountManager.PREFS, Activity.MODE_PRIVATE).edit()
                .putString(AccountManager.KEY_USER_ID, "u-1").putBoolean(AccountManager.KEY_GUEST, guest).commit();
    }

    /** Taps a product's count and types a number in the dialog. */
    static void typeCount(View productView, String number) {
        productView.findViewById(R.id.product_count).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(number);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the main looper until the condition holds, for callbacks from other threads. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 10 ms for up to 10 seconds and fails with "timed out" after that. Each pass
        // runs the main looper so that callbacks posted there get delivered.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
