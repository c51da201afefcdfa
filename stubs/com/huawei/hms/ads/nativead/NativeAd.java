// Stand-in for the HMS ads library (a native ad with the texts an ad card shows), written from this app's calls
// and its ad manager's needs; not the real library.
package com.huawei.hms.ads.nativead;

public class NativeAd {

    public interface NativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    private final String title, description, callToAction;

    NativeAd(String title, String description, String callToAction) {
        this.title = title;
        this.description = description;
        this.callToAction = callToAction;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCallToAction() {
        return callToAction;
    }
}
