// Stand-in for Google Mobile Ads' banner view (the SDK is not served here): an empty view whose loads
// end in "no fill" (see NoFill); usable in layouts.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdListener mAdListener;
    private boolean mLoading;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        mLoading = true;
        NoFill.report(() -> {
            mLoading = false;
            return mAdListener;
        });
    }

    public boolean isLoading() {
        return mLoading;
    }
}
