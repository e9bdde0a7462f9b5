/*
 * Shows AdMob banners and one shared interstitial, each gated first by the remove-ads flag stored
 * in TinyDB and then by a Firebase Remote Config boolean keyed by the caller's flag string. A
 * single process-wide instance initializes Mobile Ads once and owns the interstitial: loadAd
 * creates it and requests an ad, isAdLoaded checks readiness and reloads when needed, and
 * loadInterstitialAd shows a ready ad and installs a listener that reports to the caller.
 * mIsInterAdRequested blocks a second interstitial call while one is pending.
 */
package com.lanlevio.languages.translator.texttospeech.voice.utills;

import static com.lanlevio.languages.translator.texttospeech.voice.inapp.ConstInApp.IN_APP_NAME_REMOVE_ADS;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.lanlevio.languages.translator.texttospeech.voice.databases.TinyDB;
import com.lanlevio.languages.translator.texttospeech.voice.translation.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class AdsUtil {

    public interface AdsCallBack {
        void onAdLoaded(String flag);

        void onAdFailedToLoad(String flag, String error_code);
    }


    private static AdsUtil sInstance;

    private Context mContext;

    private InterstitialAd interstitialAd;
    private boolean mIsInterAdRequested = false;

    /**
     * Creates the instance on the first call; the context passed then is kept for the life of the
     * process, and later contexts are ignored.
     */
    public static AdsUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdsUtil(context);
        }
        return sInstance;
    }

    private AdsUtil(Context context) {
        mContext = context;
        // Runs once per instance, so Mobile Ads is initialized once with the app id resource.
        MobileAds.initialize(mContext, mContext.getResources().getString(R.string.admob_app_id));
    }


    /**
     * Returns with no callback when ads are removed or the remote flag is false; otherwise it
     * starts the request, then attaches a listener that reveals the view on load and reports
     * failures.
     */
    public void loadBannerAd(final AdView adView, final String flag, final AdsCallBack adsCallBack) {

        try {

            if (TinyDB.getInstance(mContext).getBoolean(IN_APP_NAME_REMOVE_ADS))
                return;

            if (!(FirebaseRemoteConfig.getInstance().getBoolean(flag)))
                return;

            AdRequest adRequest = new AdRequest.Builder().build();

            adView.loadAd(adRequest);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdOpened() {
                    // Code to be executed when an ad opens an overlay that
                    // covers the screen.
                }

                @Override
                public void onAdClosed() {
                    // Code to be executed when the user is about to return
                    // to the app after tapping on an ad.
                }

                @Override
                public void onAdLeftApplication() {
                    // Code to be executed when the user has left the app.

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                    // Maps the four known AdRequest error codes to the ERROR_ strings; any other
                    // code reaches no callback.
                    switch (errorCode) {
                        case AdRequest.ERROR_CODE_NETWORK_ERROR:
                            adsCallBack.onAdFailedToLoad(flag, ERROR_NETWORK);
                            break;
                        case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                            adsCallBack.onAdFailedToLoad(flag, ERROR_INTERNAL);
                            break;
                        case AdRequest.ERROR_CODE_INVALID_REQUEST:
                            adsCallBack.onAdFailedToLoad(flag, ERROR_INVALID_REQUEST);
                            break;
                        case AdRequest.ERROR_CODE_NO_FILL:
                            adsCallBack.onAdFailedToLoad(flag, ERROR_NO_FILL);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                    adsCallBack.onAdLoaded(flag);
                }
            });
        } catch (Exception e) {
            // An exception from the checks or the ad calls is only printed; the caller gets no
            // callback.
            e.printStackTrace();
        }

    }


    private static final String ERROR_INTERNAL = "error_internal";
    private static final String ERROR_NO_FILL = "error_no_fill";
    private static final String ERROR_NETWORK = "error_network";
    private static final String ERROR_INVALID_REQUEST = "error_invalid_request";

    /**
     * Unlike the banner path, each early exit here reports onAdFailedToLoad with an empty error
     * code: ads removed, remote flag off, or an interstitial call already pending.
     */
    public void loadInterstitialAd(final String flag, final AdsCallBack adsCallBack) {

        try {
            if (TinyDB.getInstance(mContext).getBoolean(IN_APP_NAME_REMOVE_ADS)) {
                adsCallBack.onAdFailedToLoad(flag, "");
                return;
            }


            if (!(FirebaseRemoteConfig.getInstance().getBoolean(flag))) {
                adsCallBack.onAdFailedToLoad(flag, "");
                return;
            }


            if (mIsInterAdRequested) {
                adsCallBack.onAdFailedToLoad(flag, "");
                return;
            }

            // Set before showing, so a call made while this one is under way returns early.
            mIsInterAdRequested = true;

            //  show already loaded ads
            if (isAdLoaded(flag)) {
                interstitialAd.show();
            } else {
                // isAdLoaded returning false has already started a load, so nothing is shown now
                // and the pending flag is released.
                mIsInterAdRequested = false;
            }

            // Installed after isAdLoaded, so interstitialAd is non-null here; because loadAd
            // clears the listener, this one also receives the outcome of any load isAdLoaded just
            // started.
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    mIsInterAdRequested = false;
                    // A closed ad is reported as onAdLoaded, and loadAd then preloads the next ad;
                    // that clears this listener, so the next load reports to nobody.
                    adsCallBack.onAdLoaded(flag);
                    loadAd(flag);//load
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    switch (errorCode) {
                        case AdRequest.ERROR_CODE_NETWORK_ERROR:
                            adsCallBack.onAdFailedToLoad(flag, ERROR_NETWORK);
                            break;
                        case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                            adsCallBack.onAdFailedToLoad(flag, ERROR_INTERNAL);
                            break;
                        case AdRequest.ERROR_CODE_INVALID_REQUEST:
                            adsCallBack.onAdFailedToLoad(flag, ERROR_INVALID_REQUEST);
                            break;
                        case AdRequest.ERROR_CODE_NO_FILL:
                            adsCallBack.onAdFailedToLoad(flag, ERROR_NO_FILL);
                            break;
                        default:
                            break;
                    }
                    // Cleared and reloaded after any failure, including codes that raise no
                    // callback.
                    mIsInterAdRequested = false;

                    loadAd(flag);//load
                }

                @Override
                public void onAdLoaded() {
                    // Splash ads are not shown automatically here
                    if (!flag.equalsIgnoreCase("ad_inter_fb_splash")) {
                        // For any flag but the splash one, an ad that finishes loading is shown at
                        // once, which covers the case where none was ready when loadInterstitialAd
                        // ran.
                        Log.e("SplashScreen", "Ad type splash inter but still showing by default listener");
                        interstitialAd.show();
                    }

                }

                @Override
                public void onAdLeftApplication() {
                    // Leaving the app or opening the ad also clears the pending flag, allowing
                    // another call.
                    mIsInterAdRequested = false;
                }

                @Override
                public void onAdOpened() {
                    mIsInterAdRequested = false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Starts a load only when no interstitial exists; otherwise it returns the existing one in
     * whatever state it is in, and the flag is ignored.
     */
    public InterstitialAd getInterstitialAd(String flag) {

        if (interstitialAd == null) {
            loadAd(flag);
        }

        return interstitialAd;

    }


    public boolean isAdLoaded(String flag) {

        // Starts a fresh load whether the ad is missing or simply not ready yet.
        if (interstitialAd == null || !interstitialAd.isLoaded()) {
            loadAd(flag);//reload
            return false;
        } else {
            return true;
        }

    }


    public void loadAd(String flag) {

        // create ad instance if not created yet
        if (interstitialAd == null) {
            // The unit id is set only here, from the flag of the call that creates the ad; for
            // example, a translate call after a splash call still uses the splash unit.
            interstitialAd = new InterstitialAd(mContext);
            interstitialAd.setAdUnitId(getAdId(flag));
        }

        // Clears any earlier listener before each request, so a result reaches only a listener
        // installed afterwards.
        interstitialAd.setAdListener(null);

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }


    private String getAdId(String flag) {
        switch (flag) {
            case "ad_inter_fb_splash":
                return mContext.getResources().getString(R.string.admob_inter_splash);
            case "ad_inter_am_translate":
                return mContext.getResources().getString(R.string.admob_inter_translate);
            case "ad_inter_am_dictionary":
                return mContext.getResources().getString(R.string.admob_inter_dictionary);
            case "ad_inter_am_history":
                return mContext.getResources().getString(R.string.admob_inter_history);
        }
        // Any other flag, including an unknown one, falls back to the splash unit id.
        return mContext.getResources().getString(R.string.admob_inter_splash);
    }

}
