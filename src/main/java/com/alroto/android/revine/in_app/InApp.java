package com.alroto.android.revine.in_app;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.alroto.android.revine.mobile_ads.MobileAdSkuChecker;
import com.alroto.android.revine.utils.logging.MyLog;

import java.util.List;

/**
 * Connects to billing, hands the owned purchases to MobileAdSkuChecker and starts purchases. The
 * pro state follows the checker: a remove-ads purchase means no ads are needed and the user is pro.
 */
public class InApp implements PurchasesUpdatedListener {

    public static final String LOGTAG = "InApp";

    public enum ProState { QUERY_IN_PROGRESS, PRO, NOT_PRO }

    private static InApp instance;

    private final Activity activity;
    private final BillingClient billingClient;
    private MobileAdSkuChecker.MobileAdsStatusListener mobileAdsStatusListener;
    private ProState proState = ProState.QUERY_IN_PROGRESS;

    /**
     * Replaces any earlier instance. Billing answers later, on the main thread, so a listener set
     * right after this call hears the first result.
     */
    public static InApp initialize(Activity activity) {
        instance = new InApp(activity);
        return instance;
    }

    public static InApp getInstance() {
        return instance;
    }

    /**
     * Before initialize the query counts as still running.
     */
    public static ProState getProState() {
        return instance == null ? ProState.QUERY_IN_PROGRESS : instance.proState;
    }

    private InApp(Activity activity) {
        this.activity = activity;
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                MyLog.d(LOGTAG, "billing setup finished: " + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    checkPurchases(billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                MyLog.d(LOGTAG, "billing service disconnected");
            }
        });
    }

    /**
     * Called with whether ads are needed after every purchase check.
     */
    public InApp setMobileAdsStatusListener(MobileAdSkuChecker.MobileAdsStatusListener listener) {
        this.mobileAdsStatusListener = listener;
        return this;
    }

    public void setPro(boolean pro) {
        proState = pro ? ProState.PRO : ProState.NOT_PRO;
    }

    public void startPurchase(InAppProduct product) {
        billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSku(product.getSku()).build());
    }

    /**
     * A cancelled or failed flow leaves the state as it is.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        MyLog.d(LOGTAG, "purchases updated: " + billingResult.getResponseCode());
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            checkPurchases(purchases);
        }
    }

    private void checkPurchases(List<Purchase> purchases) {
        MobileAdSkuChecker.initialize()
                .setPurchases(purchases)
                .setMobileAdsStatusListener(isNeeded -> {
                    setPro(!isNeeded);
                    if (mobileAdsStatusListener != null) mobileAdsStatusListener.onMobileAdsNeeded(isNeeded);
                })
                .query();
    }
}
