/*
 * Exercises CartAdapter on a laid-out RecyclerView. show() parses cart lines from JSON, hands that
 * same list to the adapter and lays out one row per mall. The tests then click views in those rows
 * and check the rows, toasts, started activities and what CartManager has saved. product() reaches
 * a product view inside a mall row, and pay() turns a pay tap into one comparable string. After a
 * click that changes the rows, each test calls Screens.layout before reading views again, because
 * rebinding replaces the views found earlier.
 */
package com.ixdelin.mobile.module.business.cart;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.OrderConfirmActivity;
import com.ixdelin.mobile.module.business.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.business.activities.ShopActivity;
import com.ixdelin.mobile.module.business.models.Area;
import com.ixdelin.mobile.module.business.models.ProductData;
import com.ixdelin.mobile.module.business.utils.CartManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CartAdapterTest {

    private final Activity activity = Screens.activity();
    private ArrayList<ProductData> products;
    private CartAdapter adapter;
    private RecyclerView list;

    /**
     * The parsed list is kept in products and is the very list the adapter holds, so a test can
     * change it in place and then call refresh.
     */
    private void show(String json) {
        products = Screens.fromJson(json, ProductData.class);
        adapter = new CartAdapter(activity, products, null);
        list = Screens.list(activity, adapter);
    }

    /**
     * Returns the product view at that index inside the mall row at that position, counting
     * products in their order within the mall.
     */
    private View product(int mall, int index) {
        return ((ViewGroup) Screens.row(list, mall).findViewById(R.id.product_container)).getChildAt(index);
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the mall's pay button and reports what followed: a started activity as its short
     * class name plus its mall_id extra, or else the latest toast text. For example, an order page
     * for mall m1 reads ".activities.OrderConfirmActivity m1".
     */
    private String pay(int mall) {
        Screens.row(list, mall).findViewById(R.id.pay_btn).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started == null ? Screens.toast() : started.getComponent().getShortClassName() + " "
                + started.getStringExtra("mall_id");
    }

    @Test
    public void groupsByMallWithFeesTotalAndHotArea() {
        // Money is in cents: beginMoney 2000 shows as 起送¥20.00 and distMoney 300 as 配送费¥3.00. a2
        // comes after b1 yet joins a1 under m1, so lines are grouped by mallId, not by their
        // order.
        show("[{id:'a1',mallId:'m1',mallTitle:'果园',price:1000,count:2,checked:true,valid:true,mallScope:{beginMoney:2000,distMoney:300}},"
                + "{id:'b1',mallId:'m2',mallTitle:'咖啡',price:500,count:1,valid:true},"
                + "{id:'a2',mallId:'m1',price:250,count:1,valid:true,mallScope:{beginMoney:2000,distMoney:300}}]");
        assertEquals(2, adapter.getItemCount());
        assertEquals("果园", text(Screens.row(list, 0), R.id.mall_title));
        assertEquals(2, ((ViewGroup) Screens.row(list, 0).findViewById(R.id.product_container)).getChildCount());
        assertEquals("起送¥20.00", text(Screens.row(list, 0), R.id.start_deliver_fee));
        assertEquals("配送费¥3.00", text(Screens.row(list, 0), R.id.deliver_fee));
        // Only a1 is checked, and 1000 × 2 = 2000 cents gives ¥20.00, so neither the unchecked a2
        // nor the 300 delivery fee is part of this total.
        assertEquals("¥20.00", text(Screens.row(list, 0), R.id.deliver_total_pay));
        assertEquals("咖啡", text(Screens.row(list, 1), R.id.mall_title));

        // Setting a hot area adds one row after the malls, and its hot_area container gets one
        // child per image URL.
        adapter.setHotArea(Screens.fromJson("[{imageUrls:['http://localhost/h1.jpg','http://localhost/h2.jpg']}]", Area.class).get(0));
        adapter.notifyDataSetChanged();
        Screens.layout(list);
        assertEquals(3, adapter.getItemCount());
        assertEquals(View.GONE, Screens.row(list, 2).findViewById(R.id.empty_layout).getVisibility());
        assertEquals(2, ((ViewGroup) Screens.row(list, 2).findViewById(R.id.hot_area)).getChildCount());

        // The adapter's own list is emptied in place. After refresh only the hot-area row is left,
        // and it now shows the empty-cart layout.
        products.clear();
        adapter.refresh();
        Screens.layout(list);
        assertEquals(1, adapter.getItemCount());
        assertEquals(View.VISIBLE, Screens.row(list, 0).findViewById(R.id.empty_layout).getVisibility());
    }

    @Test
    public void productAndMallChecksAreSaved() {
        // Only a2 starts checked, so the mall box starts unchecked; it turns checked once a1 is
        // checked too.
        show("[{id:'a1',mallId:'m1',count:1,valid:true},{id:'a2',mallId:'m1',count:1,checked:true,valid:true}]");
        CheckBox mallBox = (CheckBox) Screens.row(list, 0).findViewById(R.id.mall_checkbox);
        assertFalse(mallBox.isChecked());

        product(0, 0).findViewById(R.id.checkbox).performClick();
        Screens.layout(list);
        assertTrue(CartManager.getInstance(activity).getProducts().get(0).isChecked());
        // The layout rebinds the row, so the mall checkbox is looked up again rather than reused.
        mallBox = (CheckBox) Screens.row(list, 0).findViewById(R.id.mall_checkbox);
        assertTrue(mallBox.isChecked());

        // Tapping the checked mall box unchecks both products, and the change reaches CartManager
        // as well as the rows.
        mallBox.performClick();
        Screens.layout(list);
        ArrayList<ProductData> saved = CartManager.getInstance(activity).getProducts();
        assertEquals(2, saved.size());
        assertFalse(saved.get(0).isChecked() || saved.get(1).isChecked());
        assertFalse(((CheckBox) product(0, 1).findViewById(R.id.checkbox)).isChecked());
    }

    @Test
    public void countChangesFollowMinStepCapStockAndLimit() {
        // The count starts at the minimum of 2 and moves in steps of 3, with a stock of 10 and a
        // buy limit of 7.
        show("[{id:'a1',mallId:'m1',unit:'箱',count:2,minBuyNumber:2,addNumber:3,stockControl:1,stock:10,"
                + "limitBuy:true,limitBuyNumber:7,valid:true}]");
        // 2 − 3 would fall below the minimum, so the count stays at 2 and the rule is shown
        // instead.
        product(0, 0).findViewById(R.id.minus_btn).performClick();
        assertEquals("2件起购，每次加减3件", Screens.toast());
        assertEquals(2, CartManager.getInstance(activity).getProducts().get(0).getCount());

        Screens.layout(list);
        // 2 + 3 = 5, which is within both the stock and the limit.
        product(0, 0).findViewById(R.id.add_btn).performClick();
        assertEquals(5, CartManager.getInstance(activity).getProducts().get(0).getCount());

        Screens.layout(list);
        // Each value passes the checks before the one it trips. 6 is not 2 plus a multiple of 3.
        // 10001 = 2 + 3 × 3333 fits the step but tops the cap of 9999. 11 = 2 + 9 fits the step
        // and the cap but exceeds the stock of 10. 8 = 2 + 6 is within stock but over the limit of
        // 7. The expected toasts therefore pin the checks to the order step, cap, stock, limit.
        String[][] typed = {{"6", "2件起购，每次加减3件"}, {"10001", "最多购买9999箱"}, {"11", "库存不足"}, {"8", "限购7箱"}};
        for (String[] attempt : typed) {
            Screens.typeCount(product(0, 0), attempt[0]);
            assertEquals(attempt[0], attempt[1], Screens.toast());
        }
        // None of the refused values changed the count.
        assertEquals(5, products.get(0).getCount());

        // 2 is the minimum itself and passes every check, so it is saved, and it is shown once the
        // row is rebound.
        Screens.typeCount(product(0, 0), "2");
        assertEquals(2, CartManager.getInstance(activity).getProducts().get(0).getCount());
        Screens.layout(list);
        assertEquals("2", text(product(0, 0), R.id.product_count));
    }

    @Test
    public void payChecksSelectionMinimumLoginAndLimit() {
        // Mall m1 needs 2000 cents and holds one unchecked line of 1000. Mall m2 holds the same
        // product b1 on two checked lines of 2 each, against a limit of 3.
        show("[{id:'a1',mallId:'m1',price:1000,count:1,valid:true,mallScope:{beginMoney:2000}},"
                + "{id:'b1',mallId:'m2',title:'苹果',unit:'箱',count:2,limitBuy:true,limitBuyNumber:3,checked:true,valid:true},"
                + "{id:'b1',mallId:'m2',title:'苹果',unit:'箱',count:2,limitBuy:true,limitBuyNumber:3,checked:true,valid:true}]");
        // Nothing in m1 is checked, so no order starts.
        assertEquals("请先选择商品", pay(0));

        product(0, 0).findViewById(R.id.checkbox).performClick();
        Screens.layout(list);
        // With a1 checked, the mall has 1000 of its 2000 cents, and the toast shows the missing
        // 1000 cents as ¥10.00.
        assertEquals("还差¥10.00起送", pay(0));

        // Adding one raises a1 to 2 and the total to 2000, which meets the minimum. A guest
        // sign-in then sends pay to the login screen with no mall_id.
        product(0, 0).findViewById(R.id.add_btn).performClick();
        Screens.layout(list);
        Screens.signIn(activity, true);
        // LoginActivity lies outside the app's package, so its short class name is the full
        // signin.LoginActivity, and the package is cut off before comparing.
        assertEquals(".LoginActivity null", pay(0).replace("signin", ""));

        Screens.signIn(activity, false);
        assertEquals(".activities.OrderConfirmActivity m1", pay(0));
        // Each b1 line alone holds 2, within the limit of 3, so this refusal shows the limit is
        // held against the 4 across both lines of the one product.
        assertEquals("苹果限购3箱", pay(1));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void payGoesOnForFreeProductsMallsWithoutMinimumAndLimitsOfZero() {
        // m1 has a free product, a limit of 0 and a minimum of 0, and m2 has no mall scope at all;
        // neither mall is held back.
        show("[{id:'a1',mallId:'m1',price:0,count:1,checked:true,valid:true,limitBuy:true,limitBuyNumber:0,mallScope:{beginMoney:0}},"
                + "{id:'b1',mallId:'m2',price:500,count:1,checked:true,valid:true}]");
        Screens.signIn(activity, false);

        assertEquals(".activities.OrderConfirmActivity m1", pay(0));
        assertEquals(".activities.OrderConfirmActivity m2", pay(1));
    }

    @Test
    public void tapsOpenProductOrShopAndLongPressReachesTheListener() {
        // a2 has no valid flag, so it reads as not valid.
        show("[{id:'a1',mallId:'m1',count:1,valid:true},{id:'a2',mallId:'m1',count:1}]");
        final ProductData[] pressed = new ProductData[1];
        adapter.setProductLongClickListener(new CartAdapter.ProductLongClickListener() {
            @Override
            public void onProductLongClick(ProductData product) {
                pressed[0] = product;
            }
        });
        Screens.layout(list);

        product(0, 0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("a1", detail.getStringExtra("id"));

        // An invalid product opens nothing and only shows a toast.
        product(0, 1).performClick();
        assertEquals("该商品已失效", Screens.toast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A long press still reaches the listener for the invalid product, and it passes the same
        // object that sits in the list.
        product(0, 1).performLongClick();
        assertSame(products.get(1), pressed[0]);

        // A tap on the mall row itself, outside its products, opens the shop with the mall id.
        Screens.row(list, 0).performClick();
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("m1", shop.getStringExtra("id"));
    }
}
