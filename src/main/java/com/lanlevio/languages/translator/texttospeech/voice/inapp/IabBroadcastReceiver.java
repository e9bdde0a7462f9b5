/*
 * Forwards every broadcast it receives to the one listener given at construction, without looking
 * at the intent, so any broadcast it is registered for triggers the callback.
 */
package com.lanlevio.languages.translator.texttospeech.voice.inapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears the store's "purchases updated" broadcast and tells the listener.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {

    public interface IabBroadcastListener {
        void receivedBroadcast();
    }

    private final IabBroadcastListener mListener;

    public IabBroadcastReceiver(IabBroadcastListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With a null listener the receiver does nothing.
        if (mListener != null) {
            mListener.receivedBroadcast();
        }
    }
}
