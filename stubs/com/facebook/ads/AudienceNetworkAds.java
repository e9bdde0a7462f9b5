// Stand-in for Facebook Audience Network's AudienceNetworkAds (the SDK is not served here): no ad server.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
        Log.d("AudienceNetworkAds", "stand-in: no ad server");
    }
}
