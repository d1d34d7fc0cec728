package com.ixdelin.mobile.module.business.models;

/**
 * A product tag that the user may have selected.
 */
public class ProductTag {

    private String name;
    private boolean selected;

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }
}
