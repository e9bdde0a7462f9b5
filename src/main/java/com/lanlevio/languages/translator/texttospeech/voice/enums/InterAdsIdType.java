package com.lanlevio.languages.translator.texttospeech.voice.enums;

/**
 * Which interstitial placement an ad is loaded for.
 */
public enum InterAdsIdType {
    SPLASH_INTER_FB,
    INTER_TRANSLTOR,
    INTER_HISTORY
}
