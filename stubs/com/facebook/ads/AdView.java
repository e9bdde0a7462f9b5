// Stand-in for Facebook Audience Network's banner view (the SDK is not served here): an empty view;
// with no ad server its load fills nothing.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }
}
