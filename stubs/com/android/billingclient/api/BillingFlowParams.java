// Stand-in for the Play Billing library (what a purchase flow buys), written for this app's in-app purchase code; not the real library.
package com.android.billingclient.api;

public class BillingFlowParams {

    final String sku;

    private BillingFlowParams(String sku) {
        this.sku = sku;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String sku;

        public Builder setSku(String sku) {
            this.sku = sku;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(sku);
        }
    }
}
