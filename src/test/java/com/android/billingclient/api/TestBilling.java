package com.android.billingclient.api;

/** Test code only: the one way to make the billing stand-in answer paid. */
public class TestBilling {

    public static Purchase purchase(String sku) {
        return new Purchase(sku);
    }

    public static void pay(String sku) {
        synchronized (BillingClient.testPurchases) {
            BillingClient.testPurchases.add(purchase(sku));
        }
    }

    public static void clear() {
        synchronized (BillingClient.testPurchases) {
            BillingClient.testPurchases.clear();
        }
    }
}
