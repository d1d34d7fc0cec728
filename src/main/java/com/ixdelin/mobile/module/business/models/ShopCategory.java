package com.ixdelin.mobile.module.business.models;

/**
 * A shop category with its icon.
 */
public class ShopCategory {

    private String name;
    private String icon;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
