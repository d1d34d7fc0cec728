/*
 * Puts CartAdapter2 into a RecyclerView over three products from two malls and checks grouping,
 * checking and count rules. Each click is followed by a re-layout through Screens.layout before
 * rows are read again, so the checks see rebound views. Results are checked both on screen and in
 * what CartManager reads back.
 */
package com.ixdelin.mobile.module.business.cart;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.models.ProductData;
import com.ixdelin.mobile.module.business.utils.CartManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CartAdapter2Test {

    private final Activity activity = Screens.activity();
    /**
     * a1 and a2 share mallId m1 and b1 is in m2, so two mall rows are expected. Only a1 has count
     * rules: minBuyNumber 3, addNumber 2, and counted stock 6.
     */
    private final ArrayList<ProductData> products = Screens.fromJson(
            "[{id:'a1',mallId:'m1',mallTitle:'果园',count:3,minBuyNumber:3,addNumber:2,stockControl:1,stock:6,valid:true},"
                    + "{id:'b1',mallId:'m2',mallTitle:'咖啡',count:1,valid:true},{id:'a2',mallId:'m1',count:1,valid:true}]",
            ProductData.class);
    /**
     * No change listener is given, so only the adapter's own saving and toasts are exercised.
     */
    private final RecyclerView list = Screens.list(activity, new CartAdapter2(activity, products, null));

    /**
     * Returns product number index inside the product container of mall row number mall.
     */
    private View product(int mall, int index) {
        return ((ViewGroup) Screens.row(list, mall).findViewById(R.id.product_container)).getChildAt(index);
    }

    @Test
    public void groupsByMallWithoutPayRow() {
        // One item per mall, with no extra pay row, so the count is 2.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("果园", ((TextView) Screens.row(list, 0).findViewById(R.id.mall_title)).getText().toString());
        assertEquals(2, ((ViewGroup) Screens.row(list, 0).findViewById(R.id.product_container)).getChildCount());
        assertNull(Screens.row(list, 0).findViewById(R.id.pay_btn));
    }

    @Test
    public void mallCheckAndCountsAreSaved() {
        // Checking the m1 row marks both of its products checked, both in storage and on each
        // product's checkbox.
        Screens.row(list, 0).findViewById(R.id.mall_checkbox).performClick();
        Screens.layout(list);
        ArrayList<ProductData> saved = CartManager.getInstance(activity).getProducts();
        assertTrue(saved.get(0).isChecked() && saved.get(1).isChecked());
        assertTrue(((CheckBox) product(0, 1).findViewById(R.id.checkbox)).isChecked());

        // Minus at count 3, which equals minBuyNumber, shows the rule toast and leaves the count
        // at 3.
        product(0, 0).findViewById(R.id.minus_btn).performClick();
        assertEquals("3件起购，每次加减2件", Screens.toast());
        Screens.layout(list);
        product(0, 0).findViewById(R.id.add_btn).performClick();
        // Add raises the count by addNumber, from 3 to 5, and the new count is saved.
        assertEquals(5, CartManager.getInstance(activity).getProducts().get(0).getCount());

        Screens.layout(list);
        // 7 is more than the stock of 6, so the toast appears and the list's product keeps count
        // 5.
        Screens.typeCount(product(0, 0), "7");
        assertEquals("库存不足", Screens.toast());
        assertEquals(5, products.get(0).getCount());
    }
}
