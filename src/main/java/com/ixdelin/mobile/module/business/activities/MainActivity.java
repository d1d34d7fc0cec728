/*
 * Builds the start screen from assets/business.json, which Gson parses once into Content before
 * any view is filled. Banners, categories and tags go to their pager, grid and list, while
 * vouchers, shops and both carts go to RecyclerViews through setList. The cart list comes from
 * CartManager, and only an empty stored cart is seeded from the file. Both cart adapters are
 * handed the same list object, and each adapter's change listener calls refresh on the other one.
 */
package com.ixdelin.mobile.module.business.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.cart.BannerPagerAdapter;
import com.ixdelin.mobile.module.business.cart.CartAdapter;
import com.ixdelin.mobile.module.business.cart.CartAdapter2;
import com.ixdelin.mobile.module.business.cart.CategoryGridAdapter;
import com.ixdelin.mobile.module.business.cart.ProductTagAdapter;
import com.ixdelin.mobile.module.business.cart.ShopListAdapter;
import com.ixdelin.mobile.module.business.cart.VoucherAdapter;
import com.ixdelin.mobile.module.business.models.Area;
import com.ixdelin.mobile.module.business.models.BusinessShop;
import com.ixdelin.mobile.module.business.models.NewBanner;
import com.ixdelin.mobile.module.business.models.ProductData;
import com.ixdelin.mobile.module.business.models.ProductTag;
import com.ixdelin.mobile.module.business.models.ShopCategory;
import com.ixdelin.mobile.module.business.models.Voucher;
import com.ixdelin.mobile.module.business.utils.CartManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

/**
 * The start: one scrolling screen with the banners, the first category page, the tags, the
 * vouchers, the shops, the cart and the simple cart, filled from assets/business.json. Both carts
 * show the products that CartManager holds; on first start they are filled from the data file's
 * cart. Each cart's change listener refreshes the other, so both show the same state.
 */
public class MainActivity extends Activity {

    /**
     * Package-private so the tests and the runner can read the parsed data, for example
     * content.banners.size().
     */
    Content content;
    private CartAdapter cartAdapter;
    private CartAdapter2 simpleCartAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mbusiness_activity_main);
        // The reader is closed by try-with-resources even when parsing fails. A missing or
        // unreadable asset stops the start with an IllegalStateException, while Gson's own parse
        // errors are not IOExceptions and pass through unwrapped.
        try (Reader reader = new InputStreamReader(getAssets().open("business.json"), "UTF-8")) {
            content = new Gson().fromJson(reader, Content.class);
        } catch (IOException e) {
            throw new IllegalStateException("business.json can't be read", e);
        }
        ((ViewPager) findViewById(R.id.banner_pager)).setAdapter(new BannerPagerAdapter(this, content.banners));
        ((GridView) findViewById(R.id.category_grid)).setAdapter(new CategoryGridAdapter(this, content.categories, 0));
        ((ListView) findViewById(R.id.tag_list)).setAdapter(new ProductTagAdapter(this, content.tags));
        setList(R.id.voucher_list, new VoucherAdapter(content.vouchers));
        setList(R.id.shop_list, new ShopListAdapter(content.shops, this));

        CartManager cartManager = CartManager.getInstance(this);
        ArrayList<ProductData> cart = cartManager.getProducts();
        // A non-empty stored cart is kept as it is, so counts changed earlier survive a restart
        // and the file's cart is not written again over them.
        if (cart.isEmpty()) {
            // Each file product is stored through updateProduct, which replaces by id, so a
            // duplicate id in the file leaves one stored entry.
            for (ProductData product : content.cart) {
                cartManager.updateProduct(product);
            }
            // The adapters are given the file's list itself rather than a fresh read back from
            // storage; it holds the same data that was just stored.
            cart = content.cart;
        }
        // The listener reads simpleCartAdapter only when it is called, so it must not fire before
        // that field is assigned a few lines below.
        cartAdapter = new CartAdapter(this, cart, new CartAdapter.CartChangeListener() {
            @Override
            public void onCartChanged() {
                simpleCartAdapter.refresh();
            }
        });
        cartAdapter.setHotArea(content.hotArea);
        setList(R.id.cart_list, cartAdapter);
        simpleCartAdapter = new CartAdapter2(this, cart, new CartAdapter2.CartChangeListener() {
            @Override
            public void onCartChanged() {
                cartAdapter.refresh();
            }
        });
        simpleCartAdapter.setHotArea(content.hotArea);
        setList(R.id.simple_cart_list, simpleCartAdapter);
    }

    /**
     * Each list gets its own vertical LinearLayoutManager.
     */
    private void setList(int id, RecyclerView.Adapter adapter) {
        RecyclerView list = (RecyclerView) findViewById(id);
        list.setLayoutManager(new LinearLayoutManager(this));
        // With nested scrolling off, the list does not take scroll gestures for itself, so the
        // whole page scrolls as one.
        list.setNestedScrollingEnabled(false);
        list.setAdapter(adapter);
    }

    /** What business.json holds. */
    static class Content {
        /**
         * Gson fills each field from the JSON key with the same name. A key missing from the file
         * leaves its field null.
         */
        ArrayList<NewBanner> banners;
        ArrayList<ShopCategory> categories;
        ArrayList<ProductTag> tags;
        ArrayList<Voucher> vouchers;
        ArrayList<BusinessShop> shops;
        Area hotArea;
        ArrayList<ProductData> cart;
    }
}
