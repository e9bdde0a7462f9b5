package com.lanlevio.languages.translator.texttospeech.voice.inapp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase, read from the store's purchase data (JSON).
 */
public class Purchase {
    private final String mSku;

    Purchase(String purchaseData) throws JSONException {
        mSku = new JSONObject(purchaseData).getString("productId");
    }

    public String getSku() {
        return mSku;
    }
}
