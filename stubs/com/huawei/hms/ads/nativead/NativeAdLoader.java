// Stand-in for the HMS ads library (loads native ads; with no network it makes them from the request and hands
// them over on the main thread), written for this app's ad manager; not the real library.
package com.huawei.hms.ads.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;

public class NativeAdLoader {

    private final String adId;
    private NativeAd.NativeAdLoadedListener loadedListener;
    private AdListener adListener;

    private NativeAdLoader(String adId) {
        this.adId = adId;
    }

    public static class Builder {
        private final NativeAdLoader loader;

        public Builder(Context context, String adId) {
            loader = new NativeAdLoader(adId);
        }

        public Builder setNativeAdLoadedListener(NativeAd.NativeAdLoadedListener listener) {
            loader.loadedListener = listener;
            return this;
        }

        public Builder setAdListener(AdListener listener) {
            loader.adListener = listener;
            return this;
        }

        public NativeAdLoader build() {
            return loader;
        }
    }

    /** Hands back count native ads, one callback each, on the main thread. */
    public void loadAds(AdParam adParam, int count) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (int i = 1; i <= count; i++) {
                NativeAd ad = new NativeAd("Sponsored " + i, "Native ad " + i + " of " + count + " for slot " + adId, "Open");
                if (loadedListener != null) loadedListener.onNativeAdLoaded(ad);
            }
        });
    }
}
