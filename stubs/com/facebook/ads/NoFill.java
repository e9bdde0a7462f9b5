// Part of the Facebook Audience Network stand-in: with no ad server every load ends in "no fill",
// reported on the main thread after the caller's current work.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

class NoFill {
    static void report(Runnable onError) {
        new Handler(Looper.getMainLooper()).post(onError);
    }
}
