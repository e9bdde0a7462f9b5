package com.lanlevio.languages.translator.texttospeech.voice.databases;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

/**
 * Small key-value store over the app's default SharedPreferences. Objects are kept as JSON.
 */
public class TinyDB {

    private static TinyDB sInstance;

    private final Context mContext;
    private final SharedPreferences mPreferences;
    private final Gson mGson = new Gson();

    /**
     * One instance per application context, so a new process (or a new test application) gets its
     * own preferences.
     */
    public static synchronized TinyDB getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != appContext) {
            sInstance = new TinyDB(appContext);
        }
        return sInstance;
    }

    private TinyDB(Context appContext) {
        mContext = appContext;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    /**
     * Returns "" when nothing is stored under the key.
     */
    public String getString(String key) {
        return mPreferences.getString(key, "");
    }

    public boolean getBoolean(String key) {
        return mPreferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public Object getObject(String key, Class<?> classOfObject) {
        String json = getString(key);
        return json.isEmpty() ? null : mGson.fromJson(json, classOfObject);
    }

    public void putObject(String key, Object object) {
        mPreferences.edit().putString(key, mGson.toJson(object)).apply();
    }
}
