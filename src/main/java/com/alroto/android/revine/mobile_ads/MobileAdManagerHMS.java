package com.alroto.android.revine.mobile_ads;

import android.app.Activity;
import android.content.Context;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.nativead.NativeAd;
import com.huawei.hms.ads.nativead.NativeAdLoader;
import com.alroto.android.revine.Application;
import com.alroto.android.revine.MainConfig;
import com.alroto.android.revine.R;
import com.alroto.android.revine.utils.logging.MyLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * HMS counterpart of MobileAdManager: keeps a pool of native ads and tells the card factories where
 * to place them (MainConfig's positions). MainActivity loads the banner itself.
 */
public class MobileAdManagerHMS {

    public static final String LOGTAG = "MobileAdManagerHMS";

    public static final int NUMBER_OF_ADS = 5;

    private static MobileAdManagerHMS instance;

    private Context context;
    private NativeAdLoader nativeAdLoader;
    private OnFirstNativeAdLoadedListener firstNativeAdLoadedListener;

    private boolean isSpecialFragment = false;
    private int adCounter = 0;

    private List<NativeAd> nativeAdList = new ArrayList<>();

    public interface OnFirstNativeAdLoadedListener {
        void OnFirstNativeAdLoaded(NativeAd ad);
    }

    /**
     * Screens restored without MainActivity get an instance on the application context, with an
     * empty pool.
     */
    public static MobileAdManagerHMS getInstance() {
        if (instance == null) {
            instance = new MobileAdManagerHMS(Application.getContext());
        }
        return instance;
    }

    /**
     * Drops the earlier instance with its ads and listener.
     */
    public static MobileAdManagerHMS initializeForce(Activity activity) {
        instance = new MobileAdManagerHMS(activity);
        return instance;
    }

    private MobileAdManagerHMS(Context context) {
        this.context = context;
    }

    public void setSpecialFragment(boolean isSpecialFragment) {
        this.isSpecialFragment = isSpecialFragment;
    }

    /**
     * Sets up the native ad loader; each ad arrives on the main thread and goes into the pool.
     */
    public MobileAdManagerHMS load() {
        nativeAdLoader = new NativeAdLoader.Builder(context, context.getString(R.string.native_ad_unit))
                .setNativeAdLoadedListener(ad -> {
                    nativeAdList.add(ad);
                    // Fires once per batch, when the pool goes from empty to one ad.
                    if (firstNativeAdLoadedListener != null && nativeAdList.size() == 1) {
                        firstNativeAdLoadedListener.OnFirstNativeAdLoaded(ad);
                    }
                })
                .setAdListener(new AdListener() {
                    @Override
                    public void onAdFailed(int errorCode) {
                        MyLog.d(LOGTAG, "onAdFailed " + errorCode);
                    }
                })
                .build();
        return this;
    }

    /**
     * The loader works in the background and reports on the main thread; load() must have run.
     */
    public void loadNativeAdsInBg() {
        nativeAdList.clear();
        nativeAdLoader.loadAds(new AdParam.Builder().build(), NUMBER_OF_ADS);
    }

    public MobileAdManagerHMS setFirstNativeAdLoadedListener(OnFirstNativeAdLoadedListener listener) {
        this.firstNativeAdLoadedListener = listener;
        return this;
    }

    /**
     * Restarts the position-less rotation and reorders the pool.
     */
    public MobileAdManagerHMS resetNativeAdLoadingParams() {
        adCounter = 0;
        Collections.shuffle(nativeAdList);
        return this;
    }

    /**
     * Each ad slot maps to one pool entry (slots 3, 22, 41 to 0, 1, 2, modulo the pool size);
     * without a position the ads rotate. Null while the pool is empty.
     */
    public NativeAd getNextNative(Integer position) {
        if (nativeAdList.isEmpty()) return null;
        int index = position == null ? adCounter++ : Math.max(0, (position - getFirstPos()) / getInsertStep());
        return nativeAdList.get(index % nativeAdList.size());
    }

    /**
     * True only while MobileAdSkuChecker reports ads as needed. Slots fall at the first position,
     * then every step (reversed lists count from their end); a list too short to reach the first
     * slot gets one ad at its far end.
     */
    public boolean shouldInsertAdNow(boolean isReversed, int listSize, int position) {
        MobileAdSkuChecker checker = MobileAdSkuChecker.getInstance();
        if (checker == null || !Boolean.TRUE.equals(checker.getAdsNeededLocal())) {
            return false;
        }
        int pos = isReversed ? (listSize - 1) - position : position;
        if (pos >= getFirstPos()) {
            return (pos - getFirstPos()) % getInsertStep() == 0;
        }
        return (listSize - 1) < getFirstPos() && pos == listSize - 1;
    }

    private int getFirstPos() {
        return isSpecialFragment ? MainConfig.NATIVE_AD_LOADER_FIRST_POS_SPECIAL : MainConfig.NATIVE_AD_LOADER_FIRST_POS;
    }

    private int getInsertStep() {
        return isSpecialFragment ? MainConfig.NATIVE_AD_LOADER_INSERT_STEP_SPECIAL : MainConfig.NATIVE_AD_LOADER_INSERT_STEP;
    }
}
