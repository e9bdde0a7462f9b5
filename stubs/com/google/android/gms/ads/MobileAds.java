// Stand-in for Google Mobile Ads' MobileAds (the SDK is not served here): there is no ad server to set up.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    public static void initialize(Context context, String appId) {
        Log.d("MobileAds", "stand-in: no ad server for " + appId);
    }
}
