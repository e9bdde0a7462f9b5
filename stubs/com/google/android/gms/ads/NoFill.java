// Part of the Google Mobile Ads stand-in: with no ad server every load ends in "no fill",
// reported on the main thread after the caller's current work, so a listener set after loadAd still hears it.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

class NoFill {
    interface Target {
        AdListener listener();
    }

    static void report(Target target) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener listener = target.listener();
            if (listener != null) {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }
}
