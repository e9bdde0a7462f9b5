/*
 * Holds the shared billing constants: the request code for the purchase screen, the status strings
 * sent to purchase callbacks, and the product id that marks ads as removed.
 */
package com.lanlevio.languages.translator.texttospeech.voice.inapp;

public class ConstInApp {

    public static final int IAB_REQUEST_CODE = 10005;

    public static final String STATUS_PREMIUM = "status_premium";
    public static final String STATUS_ERROR = "status_error";
    public static final String STATUS_EXCEPTION = "status_exception";
    public static final String STATUS_NEW_PREMIUM = "status_new_premium";


    public static final String IN_APP_NAME_REMOVE_ADS = "remove_ads";


    // Base64-encoded public key used to verify purchase signatures
    public static final String PUBLIC_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";


}
