/*
 * Loads and displays ads through the Facebook Audience Network SDK: an interstitial, a native ad
 * inflated into a caller-supplied container, and banners. Every loader is skipped when TinyDB's
 * "remove_ads" flag is true. The interstitial constructor starts loading at once, and after each
 * dismissal the listener replaces facebookInterstitialAd with a freshly loading ad, so
 * showFbInterstitialAd always acts on the current one. For native ads, the target container and
 * layout resource are stored in fields before loading, because inflateAd reads them both from the
 * load callback and from loadFbNativeAd. Loads and clicks are logged to Firebase Analytics, and
 * outcomes are reported to whichever listener interface was supplied.
 */
package com.lanlevio.languages.translator.texttospeech.voice.utills;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlevio.languages.translator.texttospeech.voice.databases.TinyDB;
import com.lanlevio.languages.translator.texttospeech.voice.enums.InterAdsIdType;
import com.lanlevio.languages.translator.texttospeech.voice.enums.NativeAdsIdType;
import com.lanlevio.languages.translator.texttospeech.voice.translation.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FacebookAdsUtils {
    private Context context;
    private boolean bannerSize = false;
    /**
     * Set the first time a non-splash interstitial shows itself on load; it stays true for this
     * instance, so every later reloaded ad waits for an explicit show.
     */
    private boolean firstAdShown = false;
    private InterAdsIdType interAdsIdType;
    /**
     * Stays null when ads are removed or when the native-ad constructor was used, which makes
     * showFbInterstitialAd return false.
     */
    private InterstitialAd facebookInterstitialAd = null;
    private NativeAd facebookNativeAd;
    private FacebookListner facebookListner;
    private NativeAdLayout nativeAdLayout;
    /**
     * May be null; every callback checks it before calling.
     */
    FacebookNativeAdListener facebookNativeAdListener;
    /**
     * -1 means no layout resource was given, and inflateAd returns early on it.
     */
    private int fbNativeAdLayout = -1;
    private NativeAdsIdType nativeAdsIdType;

    /**
     * Holds the most recently created banner; each banner load call replaces it.
     */
    private AdView mAdView;


    /**
     * interAdsIdType must be assigned before fbInterstitialAd() runs, because the placement id is
     * picked from it, and loading starts inside this constructor.
     */
    public FacebookAdsUtils(Context context, FacebookListner facebookListner, InterAdsIdType interAdsIdType) {
        this.context = context;
        this.facebookListner = facebookListner;
        this.interAdsIdType = interAdsIdType;
        this.facebookInterstitialAd = fbInterstitialAd();
    }

    /**
     * Loads nothing; call loadFacebookNativeAd afterwards to start a native ad.
     */
    public FacebookAdsUtils(Context context, FacebookNativeAdListener facebookNativeAdListener) {
        this.context = context;
        this.facebookNativeAdListener = facebookNativeAdListener;

    }

    /**
     * The three fields are set before the private loader runs because its onAdLoaded callback
     * inflates into them. The new ad, or null when ads are removed, replaces any earlier one.
     */
    public void loadFacebookNativeAd(NativeAdLayout nativeAdLayout, int fbNativeAdLayout, NativeAdsIdType nativeAdsIdType) {
        this.nativeAdLayout = nativeAdLayout;
        this.fbNativeAdLayout = fbNativeAdLayout;
        this.nativeAdsIdType = nativeAdsIdType;
        this.facebookNativeAd = loadFacebookNativeAd();
    }

    public void setNativeFbListener(FacebookNativeAdListener facebookNativeAdListener) {
        this.facebookNativeAdListener = facebookNativeAdListener;

    }

    /**
     * Returns false while no ad has finished loading; in that case onAdLoaded inflates the ad
     * later. Each successful call adds another inflated view to the container.
     */
    public boolean loadFbNativeAd() {
        if (facebookNativeAd != null && facebookNativeAd.isAdLoaded()) {
            inflateAd(nativeAdLayout, fbNativeAdLayout);
            return true;
        }
        return false;
    }

    /**
     * Creates the ad, attaches the listener and starts an asynchronous load. The callbacks read
     * the facebookNativeAd field, which the public overload assigns from this return value before
     * loading completes.
     */
    private NativeAd loadFacebookNativeAd() {
        AdSettings.addTestDevice("2b0f3d82-9e44-4af4-918d-ac6d8148287f");
        // When ads are removed, nothing is requested and null is returned.
        if (!TinyDB.getInstance(context).getBoolean("remove_ads")) {
            NativeAd facebookNativeAd = null;
            String facebookNativeAdKey = "";
            if (nativeAdsIdType == NativeAdsIdType.SPLASH_NATIVE_FB) {
                facebookNativeAdKey = context.getResources().getString(R.string.fb_splash_native);
            }
            facebookNativeAd = new NativeAd(context, facebookNativeAdKey);
            NativeAdListener nativeAdListener = new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    // Native ad finished downloading all assets
                    Log.e("ADs", "Native ad finished downloading all assets.");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Native ad failed to load
                    if (facebookNativeAdListener != null)
                        facebookNativeAdListener.onFbNativeAdError();
                    Log.e("ADs", "Native ad failed to load: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (facebookNativeAdListener != null)
                        facebookNativeAdListener.onFbNativeAdLoaded();
                    // Inflates into the container and layout saved by
                    // loadFacebookNativeAd(NativeAdLayout, int, NativeAdsIdType).
                    inflateAd(nativeAdLayout, fbNativeAdLayout);
                    Log.d("ads", "Native ad is loaded and ready to be displayed!");
                    // Logged when the ad loads and is inflated, not when an impression is
                    // recorded.
                    FirebaseAnalytics.getInstance(context).logEvent("fb_show_native", new Bundle());
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.d("ads", "Native ad clicked!");
                    FirebaseAnalytics.getInstance(context).logEvent("fb_click_native", new Bundle());
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Native ad impression
                    Log.d("ads", "Native ad impression logged!");
                }
            };
            facebookNativeAd.setAdListener(nativeAdListener);
            facebookNativeAd.loadAd();
            return facebookNativeAd;
        } else {
            return null;
        }

    }

    /**
     * The layout resource must have a LinearLayout root containing ad_choices_container,
     * native_ad_icon, native_ad_title, native_ad_media, native_ad_body and
     * native_ad_call_to_action, or the cast or a later call on a missing view fails.
     */
    private void inflateAd(NativeAdLayout nativeadLayout, int fbNativeAdLayout) {
        // Add the Ad view into the ad container.
        if (facebookNativeAd == null || nativeadLayout == null || fbNativeAdLayout == -1) {
            return;
        }
        LinearLayout adView;

        // Releases any view registered by an earlier inflation before the ad is bound to the new
        // one.
        facebookNativeAd.unregisterView();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with attachToRoot false takes layout params from the container without
        // attaching the view, and the next line adds it exactly once.
        adView = (LinearLayout) inflater.inflate(fbNativeAdLayout, nativeadLayout, false);
        nativeadLayout.addView(adView);


        // Add the AdOptionsView
        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(context, facebookNativeAd, nativeadLayout);
        // Index 0 puts the options view first in its container.
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(facebookNativeAd.getAdvertiserName());
        nativeAdBody.setText(facebookNativeAd.getAdBodyText());

        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift.
        nativeAdCallToAction.setVisibility(facebookNativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(facebookNativeAd.getAdCallToAction());


        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and the call-to-action button respond to clicks; the media and icon views
        // are passed so the SDK can fill them.
        facebookNativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    /**
     * A 50-high banner; no listener is attached, so a failed load leaves an empty AdView in the
     * layout.
     */
    public void loadBannerAd(LinearLayout bannerLayout) {

        if (!TinyDB.getInstance(context).getBoolean("remove_ads")) {
            mAdView = new AdView(context, context.getResources().getString(R.string.fb_banner_id), AdSize.BANNER_HEIGHT_50);
            bannerLayout.addView(mAdView);
            mAdView.loadAd();
        }
    }

    /**
     * A 250-high rectangle banner using the same unit id as loadBannerAd.
     */
    public void loadExitRecBannerAd(LinearLayout bannerLayout) {

        if (!TinyDB.getInstance(context).getBoolean("remove_ads")) {
            mAdView = new AdView(context, context.getResources().getString(R.string.fb_banner_id), AdSize.RECTANGLE_HEIGHT_250);
            bannerLayout.addView(mAdView);
            mAdView.loadAd();
        }
    }

    public InterstitialAd getInterstitialAd() {
        return facebookInterstitialAd;
    }

    /**
     * Null when no banner was created, for example when ads are removed.
     */
    public AdView getFacebookBanner() {
        if (mAdView != null) {
            return mAdView;
        }
        return null;
    }

    /**
     * Shows only an ad that has loaded and is not invalidated; false tells the caller nothing was
     * shown, so it can carry on without waiting for a dismiss callback.
     */
    public boolean showFbInterstitialAd() {
        if (facebookInterstitialAd != null && facebookInterstitialAd.isAdLoaded() && !facebookInterstitialAd.isAdInvalidated()) {
            facebookInterstitialAd.show();
            Log.d("finish2", "onFinish: ");
            return true;

        } else return false;
    }


    /**
     * Chooses the placement id from interAdsIdType, creates the ad, attaches the listener and
     * starts loading; returns null when ads are removed.
     */
    private InterstitialAd fbInterstitialAd() {

        if (!TinyDB.getInstance(context).getBoolean("remove_ads")) {
            String interstitialId = "";
            if (interAdsIdType == InterAdsIdType.SPLASH_INTER_FB) {
                interstitialId = context.getString(R.string.fb_inter_splash);
            } else if (interAdsIdType == InterAdsIdType.INTER_TRANSLTOR) {
                interstitialId = context.getString(R.string.fb_inter_translate);
            } else if (interAdsIdType == InterAdsIdType.INTER_HISTORY) {
            }
            // Declared final so the anonymous listener can show this ad in onAdLoaded.
            final InterstitialAd interstitialAd = new InterstitialAd(context, interstitialId);
            AdSettings.addTestDevice("2b0f3d82-9e44-4af4-918d-ac6d8148287f");
            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial displayed callback
                    FirebaseAnalytics.getInstance(context).logEvent("fb_show_inter", new Bundle());
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback
                    facebookInterstitialAd = fbInterstitialAd();
                    if (facebookListner != null)
                        facebookListner.onFbInterstitialAdClose();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // No retry is made; the field keeps the failed ad, so showFbInterstitialAd
                    // returns false until the next dismissal reloads.
                    if (facebookListner != null)
                        facebookListner.onFbInterstitialAdFailed();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Non-splash types show their first ad as soon as it loads. The splash ad, and
                    // the ad reloaded after a dismissal, wait for an explicit showFbInterstitialAd().
                    if (interAdsIdType != InterAdsIdType.SPLASH_INTER_FB && !firstAdShown) {
                        firstAdShown = true;
                        interstitialAd.show();
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                    FirebaseAnalytics.getInstance(context).logEvent("fb_click_inter", new Bundle());
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                }
            };
            interstitialAd.setAdListener(interstitialAdListener);
            interstitialAd.loadAd();
            return interstitialAd;
        }
        return null;

    }

    /**
     * Builds an untitled, non-cancelable dialog with a transparent window background and 50% dim
     * behind it, so back presses and outside taps do not close it; requireNonNull throws if the
     * dialog has no window.
     */
    public Dialog initDialogNative(int layout, int style) {
        // We inflate the layout into a Dialog:
        final Dialog dialog = new Dialog(context, style);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(layout);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setDimAmount(.5f);
        dialog.setCancelable(false);
        return dialog;
    }

    public interface FacebookListner {
        void onFbInterstitialAdClose();

        void onFbInterstitialAdFailed();
    }

    public interface FacebookNativeAdListener {
        void onFbNativeAdError();

        void onFbNativeAdLoaded();
    }

}
