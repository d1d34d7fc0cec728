/*
 * Runs MainActivity under Robolectric against the bundled business.json and checks what its lists
 * show and what CartManager stores. Robolectric gives each test fresh preferences, so each test
 * starts from an empty stored cart. Within one test, start() may be called again to imitate a
 * restart over the stored cart.
 */
package com.ixdelin.mobile.module.business.activities;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.utils.CartManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * setup() takes the activity through create, start and resume. The main looper is then drained
     * so posted work and layout finish before any view is read.
     */
    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private TextView firstProductCount(MainActivity activity) {
        return firstProductCount(activity, R.id.cart_list);
    }

    /**
     * Reads the count text of the first product in the first row of the given cart list.
     */
    private TextView firstProductCount(MainActivity activity, int listId) {
        RecyclerView cart = (RecyclerView) activity.findViewById(listId);
        ViewGroup products = (ViewGroup) cart.getChildAt(0).findViewById(R.id.product_container);
        return (TextView) products.getChildAt(0).findViewById(R.id.product_count);
    }

    @Test
    public void listsAreFilledFromTheDataFileAndTheCartSurvivesARestart() {
        MainActivity activity = start();
        assertEquals(3, activity.content.banners.size());
        assertEquals(7, ((ListView) activity.findViewById(R.id.tag_list)).getCount());
        assertEquals(8, ((GridView) activity.findViewById(R.id.category_grid)).getCount());
        // getChildCount counts the rows laid out, which are all rows here because every list has
        // nested scrolling off.
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.voucher_list)).getChildCount());
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.shop_list)).getChildCount());
        // The cart list shows three rows on first start, seeded from the file's cart.
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.cart_list)).getChildCount());
        assertEquals("1", firstProductCount(activity).getText().toString());

        ((ViewGroup) firstProductCount(activity).getParent()).findViewById(R.id.add_btn).performClick();

        // The second activity finds the stored cart non-empty, so it shows the saved count 2
        // instead of seeding again from the file.
        assertEquals("2", firstProductCount(start()).getText().toString());
    }

    @Test
    public void aCountChangedInTheSimpleCartShowsInTheFirstCartAndIsSaved() {
        MainActivity activity = start();
        TextView simpleCount = firstProductCount(activity, R.id.simple_cart_list);
        assertEquals("1", simpleCount.getText().toString());

        ((ViewGroup) simpleCount.getParent()).findViewById(R.id.add_btn).performClick();
        // Lets anything the click posted to the main looper run before the other cart is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The first cart shows the new count because the simple cart's listener refreshes it.
        assertEquals("2", firstProductCount(activity).getText().toString());
        // Checks the stored entry as well as the screen, through a fresh CartManager read.
        assertEquals(2, CartManager.getInstance(activity).getProducts().get(0).getCount());
    }
}
