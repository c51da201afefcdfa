// Stand-in for the HMS ads library (load events of an ad loader), written for the native ad loader this app's
// ad manager uses; not the real library.
package com.huawei.hms.ads;

public class AdListener {

    public void onAdFailed(int errorCode) {
    }
}
