// Stand-in for the Play Billing library (the outcome of a billing call), written for this app's in-app purchase code; not the real library.
package com.android.billingclient.api;

public class BillingResult {

    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
