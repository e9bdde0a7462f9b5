package com.lanlevio.languages.translator.texttospeech.voice.enums;

/**
 * Which native ad placement an ad is loaded for.
 */
public enum NativeAdsIdType {
    SPLASH_NATIVE_FB
}
