package com.ixdelin.mobile.module.business.models;

/**
 * One banner picture of the carousel.
 */
public class NewBanner {

    private String bannerImageUrl;

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }
}
