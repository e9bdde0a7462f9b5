package com.lanlevio.languages.translator.texttospeech.voice.utills;

/**
 * AdMob interstitial events, as heard by the screens that wait on an interstitial.
 */
public class AdmobUtils {

    public interface AdmobInterstitialListener {
        void onInterstitialAdClose();

        void onInterstitialAdFailed();

        void onInterstitialAdLoaded();
    }
}
