// Stand-in for the Play Billing library (connection callbacks), written for this app's in-app purchase code; not the real library.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
