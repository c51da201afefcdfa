// Stand-in for the HMS ads library (an ad request; it carries nothing here), written from this app's calls; not the real library.
package com.huawei.hms.ads;

public class AdParam {

    private AdParam() {
    }

    public static class Builder {
        public AdParam build() {
            return new AdParam();
        }
    }
}
