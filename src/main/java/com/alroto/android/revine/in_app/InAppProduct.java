package com.alroto.android.revine.in_app;

/**
 * Products sold in the app. MobileAdSkuChecker turns the ads off for a purchase of any product
 * flagged as removing them.
 */
public enum InAppProduct {

    REMOVE_ADS("remove_ads", true);

    private final String sku;
    private final boolean removeAds;

    InAppProduct(String sku, boolean removeAds) {
        this.sku = sku;
        this.removeAds = removeAds;
    }

    public String getSku() {
        return sku;
    }

    public boolean isRemoveAds() {
        return removeAds;
    }
}
