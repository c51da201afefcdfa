// Stand-in for the Play Billing library (the end of a purchase flow), written for this app's in-app purchase code; not the real library.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
