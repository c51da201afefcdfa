// Stand-in for the Play Billing library (connects at once and answers unpaid: no purchases, and a purchase flow
// ends cancelled), written for this app's in-app purchase code; not the real library.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    /** Test hook: empty outside tests; only code in this package (the tests) can add purchases. */
    static final List<Purchase> testPurchases = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /** Reports OK on the main thread. */
    public void startConnection(BillingClientStateListener stateListener) {
        mainHandler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        synchronized (testPurchases) {
            return new Purchase.PurchasesResult(new ArrayList<>(testPurchases));
        }
    }

    /** The flow "opens" (OK is returned) and then ends on the main thread: cancelled, with no purchase, unless a test holds a purchase of that sku. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        List<Purchase> bought = new ArrayList<>();
        synchronized (testPurchases) {
            for (Purchase p : testPurchases) if (p.getSku().equals(params.sku)) bought.add(p);
        }
        mainHandler.post(() -> {
            if (listener == null) return;
            if (bought.isEmpty()) listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
            else listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), bought);
        });
        return new BillingResult(BillingResponseCode.OK);
    }
}
