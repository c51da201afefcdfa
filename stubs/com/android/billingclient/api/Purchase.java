// Stand-in for the Play Billing library (a bought product), written from this app's calls; not the real library.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {

    private final String sku;

    /** Package-private: only code in this package (the tests) can make a purchase. */
    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public static class PurchasesResult {
        private final List<Purchase> purchasesList;

        PurchasesResult(List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
