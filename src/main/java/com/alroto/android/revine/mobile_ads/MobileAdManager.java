/*
 * Shows a banner ad and keeps a small pool of native ads for insertion into scrolling lists, all
 * through one shared instance. A caller sets it up with initialize, or passes an AdView directly.
 * load() then makes sure the Mobile Ads SDK is initialized, finds the banner in the activity by
 * resource id and requests an ad for it. loadNativeAds refills the pool and notifies the listeners
 * as each ad arrives. A list adapter asks shouldInsertAdNow for each position and getNextNative
 * for the ad to bind; both depend on the offset and step taken from MainConfig, and
 * shouldInsertAdNow also checks MobileAdSkuChecker's flag.
 */
package com.alroto.android.revine.mobile_ads;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.alroto.android.revine.Application;
import com.alroto.android.revine.MainConfig;
import com.alroto.android.revine.R;
import com.alroto.android.revine.utils.logging.MyLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MobileAdManager {

    public static final String LOGTAG = "MobileAdManager";

    public static final int ADVIEW_RESOURCE_DEFAULT_ID = R.id.adBannerView;
    public static final int NUMBER_OF_ADS = 5;

    /**
     * Registered with setTestDeviceIds by the Activity constructor, so devices with these ids
     * receive test ads rather than live ones.
     */
    private static final String[] TEST_DEVICES =
            new String[] {
                    "99007635B0CFE512CCF9F382A6BA9B6F",
                    "3A34B9EF4E79BA6284F003D135F11CD3",
                    "E74F65177531C7E37AF1669976B7D7F6",
                    "8BB099AE4475EEC457C8D63D27D4FB37",
                    "D9FCD5CE937EE68244273675688D7394",
                    "C69EA129229305F62EEB47A05A3CDC4E"};

    /**
     * Shared by every caller; replacing it through initializeForce drops loaded native ads,
     * listeners and the counters.
     */
    private static MobileAdManager instance;
    private Context context;
    private Activity activity;
    private AdView adView;
    /**
     * setupView uses this resource id to find the banner in the activity; change it with
     * setAdViewResourceId before calling load.
     */
    private int adViewId = ADVIEW_RESOURCE_DEFAULT_ID;

    private FirstNativeAdLoadedListener firstNativeAdLoadedListener;
    private NativeAdLoadedListener nativeAdLoadedListener;

    protected boolean mobileAdsInitialized = false;
    /**
     * Makes calculateInsertionParams pick the special MainConfig offset and step.
     */
    private boolean isSpecialFragment = false;

    /**
     * Advances on every getNextNative call, so calls without a position rotate through the pool:
     * with three ads they return indices 0, 1, 2, 0 and so on.
     */
    private int adCounter = 0;
    private int lastListSize = -1;
    /**
     * Row of the first ad and the rows between ads; both stay -1 until calculateInsertionParams
     * runs through shouldInsertAdNow, which must happen before getNextNative is called with a
     * position.
     */
    private int calculatedFirstInsert = -1;
    private int calculatedInsertStep = -1;

    /**
     * Filled by the loadNativeAds callbacks; cleared on each reload and by destroyMobileAds.
     */
    private List<UnifiedNativeAd> nativeAdList = new ArrayList<>();


    public interface FirstNativeAdLoadedListener {
        void onLoaded(UnifiedNativeAd nativeAd);
    }

    public interface NativeAdLoadedListener {
        void onLoaded(UnifiedNativeAd nativeAd);
    }

    public static MobileAdManager getInstance() {
        if (instance == null) {
            // A null literal selects the Activity overload because it is the more specific type,
            // so the test-device setup runs but neither context nor activity is set, and load
            // throws unless an activity or AdView is supplied later.
            instance = new MobileAdManager(null);
        }
        return instance;
    }

    /**
     * An existing instance keeps its ads and listeners and gets the new activity, whose banner is
     * looked up on the next load.
     */
    public static MobileAdManager initialize(Activity activity) {
        if (instance == null) {
            instance = new MobileAdManager(activity);
        } else {
            instance.setActivity(activity);
            instance.setContext(activity);
            instance.setAdView(null);
        }
        return instance;
    }

    public static MobileAdManager initializeForce(Activity activity) {
        instance = new MobileAdManager(activity);
        return instance;
    }

    public MobileAdManager(Activity activity) {
        this.activity = activity;
        this.context = activity;

        // Applies process-wide to the Mobile Ads SDK, so it affects every later request, banner
        // and native alike.
        MobileAds.setRequestConfiguration(
                new RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList(TEST_DEVICES)).build());
    }

    /**
     * Leaves activity null, so setupView cannot look up a banner; the caller must pass one through
     * setAdView before load.
     */
    public MobileAdManager(Context context) {
        this.context = context;
        this.activity = null;
    }

    public void setSpecialFragment(boolean isSpecialFragment) {
        this.isSpecialFragment = isSpecialFragment;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * If reading the status throws, the SDK is initialized here and the banner loads from the
     * completion callback instead; mobileAdsInitialized is set only on that path.
     */
    public void load() {
        try {
            onMobileAdsInitialized(MobileAds.getInitializationStatus());
        } catch (Exception e) {
            MobileAds.initialize(context.getApplicationContext(), status -> {
                mobileAdsInitialized = true;
                onMobileAdsInitialized(status);
            });
        }
    }

    private void onMobileAdsInitialized(InitializationStatus status) {
        setupView();
        startLoading();
    }

    /**
     * Keeps a banner given through setAdView and only borrows its context when none is set.
     * Otherwise it needs both context and activity and finds the banner by adViewId, so the
     * activity's layout must already be set.
     */
    private void setupView() {
        if (adView != null) {
            if (context == null) {
                context = adView.getContext();
            }
            return;
        }

        if (context == null) {
            throw new RuntimeException("MobileAdManager not initialized properly. Context not provided, please call initialize with context or with activity.");
        }
        if (activity == null) {
            throw new RuntimeException("MobileAdManager not initialized properly. Please call initialize with activity, or set adView manualy.");
        }
        adView = activity.findViewById(adViewId);
    }

    private void startLoading() {
        // Made visible before loading because destroyMobileAds hides the banner with GONE.
        adView.setVisibility(View.VISIBLE);
        adView.loadAd(buildNewRequest());
    }

    private AdRequest buildNewRequest() {
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        // Application's isUseAdId flag decides personalization; this builder serves both banner
        // and native requests.
        if (!Application.getInstance().isUseAdId()) {
            // request non-personalized ads
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }

        return adRequestBuilder.build();
    }

    public boolean isMobileAdsInitialized() {
        return mobileAdsInitialized;
    }

    public void destroyMobileAds() {
        // Without a banner nothing is cleared, including the native pool and the ads flag.
        if (adView == null) {
            return;
        }
        mobileAdsInitialized = false;
        adView.destroy();
        adView.setVisibility(View.GONE);
        nativeAdList.clear();
        // With the ads flag off, shouldInsertAdNow returns false until MobileAdSkuChecker's flag
        // is set again.
        MobileAdSkuChecker.getInstance().setAdsNeededLocal(false);
    }

    public MobileAdManager setAdView(AdView adView) {
        this.adView = adView;
        return this;
    }

    public MobileAdManager setAdViewResourceId(int adViewId) {
        this.adViewId = adViewId;
        return this;
    }

    public List<UnifiedNativeAd> getNativeAdList() {
        return nativeAdList;
    }

    public UnifiedNativeAd getNextNative() {
        return getNextNative(null);
    }

    /**
     * Call before rebinding a list so the rotation restarts from index 0; the shuffle changes
     * which ad each slot gets.
     */
    public MobileAdManager resetNativeAdLoadingParams() {
        adCounter = 0;
        Collections.shuffle(nativeAdList);
        return this;
    }

    /**
     * With a position, the slot number comes from the insertion layout. For offset 3, step 5 and
     * five ads, position 8 gives ((8 + 1) - 3) / 5 = 1, which is the second ad. An arithmetic
     * exception leaves index 0, an index outside the list falls back to the first ad, and the
     * counter advances either way.
     */
    public UnifiedNativeAd getNextNative(Integer position) {
        int adIndex = 0;
        if (nativeAdList == null || nativeAdList.size() == 0) return null;
        if (position == null) {
            adIndex = adCounter % nativeAdList.size();
        } else {
            try {
                adIndex = ((position.intValue() + 1) - calculatedFirstInsert) / calculatedInsertStep % nativeAdList.size();
            } catch (Exception exp) {
            }
        }
        adCounter++;

        UnifiedNativeAd result = null;
        try {
            result = nativeAdList.get(adIndex);
        } catch (Exception exp) {
            result = nativeAdList.get(0);
        }
        return result;
    }

    public int getNativeCount() {
        return nativeAdList == null ? 0 : nativeAdList.size();
    }

    public MobileAdManager setFirstNativeAdLoadedListener(FirstNativeAdLoadedListener firstNativeAdLoadedListener) {
        this.firstNativeAdLoadedListener = firstNativeAdLoadedListener;
        return this;
    }

    public MobileAdManager setNativeAdLoadedListener(NativeAdLoadedListener nativeAdLoadedListener) {
        this.nativeAdLoadedListener = nativeAdLoadedListener;
        return this;
    }


    /**
     * Runs loadNativeAds on an AsyncTask worker thread; the ads still arrive through the loader's
     * callbacks.
     */
    public void loadNativeAdsInBg() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... objects) {
                MobileAdManager.this.loadNativeAds();
                return null;
            }
        }.execute();
    }

    public void loadNativeAds() {
        // Video native ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        // The ad unit id comes from the native_ad_unit string resource, so context must be set
        // before this runs.
        AdLoader adLoader = new AdLoader.Builder(context, context.getString(R.string.native_ad_unit))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        MyLog.d(LOGTAG, "onUnifiedNativeAdLoaded");

                        // The pool grows in arrival order. The first-ad listener fires only when
                        // the pool goes from empty to one ad, so it fires again for the first ad
                        // of each reload.
                        nativeAdList.add(unifiedNativeAd);
                        if (firstNativeAdLoadedListener != null && nativeAdList.size() == 1) {
                            firstNativeAdLoadedListener.onLoaded(unifiedNativeAd);
                        }
                        if (nativeAdLoadedListener != null) {
                            nativeAdLoadedListener.onLoaded(unifiedNativeAd);
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        MyLog.d(LOGTAG, "onAdFailedToLoad " + errorCode);
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        MyLog.d(LOGTAG, "onAdOpened");
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        MyLog.d(LOGTAG, "onAdClicked");
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .withNativeAdOptions(adOptions)
                .build();

        // Cleared just before the request so the pool holds only this batch; it stays empty until
        // the first callback arrives.
        nativeAdList.clear();
        // Requests NUMBER_OF_ADS (5) in one call; failures are only logged, so the pool can end up
        // smaller or empty.
        adLoader.loadAds(buildNewRequest(), NUMBER_OF_ADS);
    }

    /**
     * No context, no pool, no MobileAdSkuChecker, or its flag set to false each mean no ad.
     * Otherwise the offset and step are refreshed, and the position is tested from the top or,
     * when isReversed, from the bottom.
     */
    public boolean shouldInsertAdNow(boolean isReversed, int listSize, int position) {
        if (activity == null && context == null) {
            return false;
        }
        if (nativeAdList == null) {
            return false;
        }
        if (MobileAdSkuChecker.getInstance() == null || MobileAdSkuChecker.getInstance().getAdsNeededLocal() == false) {
            return false;
        }

        calculateInsertionParams(listSize);
        if (isReversed) {
            return calculateWithReversedDisplaying(listSize, position);
        } else {
            return calculateWithStandardDisplaying(listSize, position);
        }
    }

    // positions are counted from the end of the list
    private boolean calculateWithReversedDisplaying(int listSize, int position) {
        // Mirrors the standard rule from the last index: with 20 items, offset 3 and step 5, the
        // last index is 19, so ads go at 16, 11, 6 and 1. A list whose last index is below the
        // offset gets its ad at position 0.
        if (position == (listSize - 1) - calculatedFirstInsert) {
            return true;
        }

        int switchModulo = (listSize - 1) - calculatedFirstInsert - position;
        if (switchModulo % calculatedInsertStep == 0) {
            return true;
        }
        if ((listSize - 1) < calculatedFirstInsert && position == 0) {
            return true;
        }
        return false;
    }

    private boolean calculateWithStandardDisplaying(int listSize, int position) {
        // Ads go at the offset and at every step after it, so offset 3 and step 5 give 3, 8, 13. A
        // list whose last index is below the offset gets one ad at its last position.
        if (position == calculatedFirstInsert) {
            return true;
        }
        int switchModulo = position - calculatedFirstInsert;
        if (switchModulo % calculatedInsertStep == 0) {
            return true;
        }
        if ((listSize - 1) < calculatedFirstInsert && position == listSize - 1) {
            return true;
        }
        return false;
    }

    private void calculateInsertionParams(int listSize) {
        if (calculatedFirstInsert >= 0 && calculatedInsertStep >= 0 && listSize == lastListSize) {
            return;
        }

        // Special-fragment lists use their own MainConfig offset and step; the list size does not
        // affect the values.
        if (isSpecialFragment) {
            calculatedFirstInsert = MainConfig.NATIVE_AD_LOADER_FIRST_POS_SPECIAL;
            calculatedInsertStep = MainConfig.NATIVE_AD_LOADER_INSERT_STEP_SPECIAL;
        } else {
            calculatedFirstInsert = MainConfig.NATIVE_AD_LOADER_FIRST_POS;
            calculatedInsertStep = MainConfig.NATIVE_AD_LOADER_INSERT_STEP;
        }
    }

}
