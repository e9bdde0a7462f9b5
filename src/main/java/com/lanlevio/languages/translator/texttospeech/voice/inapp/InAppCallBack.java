/*
 * Receives a ConstInApp status string when a purchase check or purchase ends.
 */
package com.lanlevio.languages.translator.texttospeech.voice.inapp;

public interface InAppCallBack {
    void purchaseStatus(String statusStr);
}
