/*
 * Decides from the user's in-app purchases whether ads should show. The constructor collects the
 * SKUs of InAppProduct values marked as removing ads. A caller passes purchases and a listener,
 * then calls query, which stores the answer in adsNeededLocal and reports it. MobileAdManager
 * reads that flag before inserting native ads.
 */
package com.alroto.android.revine.mobile_ads;

import com.android.billingclient.api.Purchase;
import com.alroto.android.revine.in_app.InAppProduct;

import java.util.ArrayList;
import java.util.List;

public class MobileAdSkuChecker {

    public static final String LOGTAG = "MobileAdSkuChecker";

    /**
     * Null until initialize runs, so getInstance can return null; each initialize replaces the
     * instance and drops its purchases and listener.
     */
    private static MobileAdSkuChecker instance;

    public interface MobileAdsStatusListener {
        void onMobileAdsNeeded(boolean isNeeded);
    }

    private List<Purchase> purchases = new ArrayList<>();
    /**
     * Null until query or setAdsNeededLocal runs.
     */
    private Boolean adsNeededLocal = null;
    private List<String> skusNeededForAdlessInterface = new ArrayList<>();
    private MobileAdsStatusListener listener;

    public static MobileAdSkuChecker getInstance() {
        return instance;
    }

    public static MobileAdSkuChecker initialize() {
        instance = new MobileAdSkuChecker();
        return instance;
    }

    public MobileAdSkuChecker() {
        for (InAppProduct product : InAppProduct.values()) {
            if (product.isRemoveAds()) {
                skusNeededForAdlessInterface.add(product.getSku());
            }
        }
    }

    public Boolean getAdsNeededLocal() {
        return adsNeededLocal;
    }

    public void setAdsNeededLocal(Boolean adsNeededLocal) {
        this.adsNeededLocal = adsNeededLocal;
    }

    public MobileAdSkuChecker setPurchases(List<Purchase> purchases) {
        this.purchases = purchases;
        return this;
    }

    public MobileAdSkuChecker setMobileAdsStatusListener(MobileAdsStatusListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The listener must be set first because every branch calls it. Null or empty purchases mean
     * ads; the first purchase with a remove-ads SKU turns ads off and ends the scan.
     */
    public void query() {
        if (purchases == null || purchases.size() == 0) {
            adsNeededLocal = true;
            listener.onMobileAdsNeeded(true);
            return;
        }
        for (Purchase p : purchases) {
            if (skusNeededForAdlessInterface.contains(p.getSku())) {
                adsNeededLocal = false;
                listener.onMobileAdsNeeded(false);
                return;
            }
        }
        adsNeededLocal = true;
        listener.onMobileAdsNeeded(true);
    }


}
