package com.ixdelin.mobile.module.business.models;

import java.util.List;

/**
 * The hot area under the cart: one picture per url.
 */
public class Area {

    private List<String> imageUrls;

    public List<String> getImageUrls() {
        return imageUrls;
    }
}
