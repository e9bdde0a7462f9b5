// Stand-in for Google Mobile Ads' InterstitialAd (the SDK is not served here): loads end in "no fill"
// (see NoFill), so it is never loaded and never shows.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdListener mAdListener;
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        NoFill.report(() -> mAdListener);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
