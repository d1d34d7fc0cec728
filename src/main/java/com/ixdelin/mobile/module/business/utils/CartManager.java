package com.ixdelin.mobile.module.business.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.business.models.ProductData;

import java.util.ArrayList;

/**
 * The cart store: the cart's products in SharedPreferences, in the order they were added, one
 * entry per product id.
 */
public class CartManager {

    private static final String PREFS = "cart";
    private static final String KEY_PRODUCTS = "products";

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private CartManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static CartManager getInstance(Context context) {
        return new CartManager(context);
    }

    public ArrayList<ProductData> getProducts() {
        return gson.fromJson(prefs.getString(KEY_PRODUCTS, "[]"),
                new TypeToken<ArrayList<ProductData>>() { }.getType());
    }

    /** Saves the product in place of the stored one with its id, or adds it. */
    public void updateProduct(ProductData product) {
        ArrayList<ProductData> products = getProducts();
        int index = 0;
        while (index < products.size() && !products.get(index).getId().equals(product.getId())) {
            index++;
        }
        if (index < products.size()) {
            products.set(index, product);
        } else {
            products.add(product);
        }
        prefs.edit().putString(KEY_PRODUCTS, gson.toJson(products)).apply();
    }
}
