package com.ixdelin.mobile.module.business.activities;

import android.app.Activity;
import android.os.Bundle;

/**
 * Opens for the "mall_id" it is given and shows it as its title.
 */
public class OrderConfirmActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("mall_id"));
    }
}
