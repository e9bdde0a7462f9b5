package com.lanlevio.languages.translator.texttospeech.voice.utills;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanlevio.languages.translator.texttospeech.voice.parser.TranslationParser;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.FutureTask;

public class Connectivity {

    private static final int TIMEOUT_MS = 2000;

    /**
     * The active network is connected.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The translation service answers at its address within a short timeout. The check runs on its
     * own thread, since callers are on the main thread.
     */
    public static boolean IsNetAvailable() {
        FutureTask<Boolean> check = new FutureTask<>(() -> {
            HttpURLConnection connection = (HttpURLConnection) new URL(TranslationParser.sServiceUrl).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            try {
                return connection.getResponseCode() > 0;
            } finally {
                connection.disconnect();
            }
        });
        new Thread(check).start();
        try {
            return check.get();
        } catch (Exception e) {
            return false;
        }
    }
}
