package com.ixdelin.mobile.module.business.activities;

import android.app.Activity;
import android.os.Bundle;

/**
 * Opens for the "id" it is given and shows it as its title.
 */
public class ShopActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("id"));
    }
}
