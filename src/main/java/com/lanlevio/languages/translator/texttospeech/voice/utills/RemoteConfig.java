/*
 * Declares Firebase Remote Config keys for ad placements, registers local defaults and fetches
 * server values. Defaults are booleans for on/off switches and integers for list positions and
 * intervals. Fetched values are activated only when the fetch succeeds, so until then, or after a
 * failure, getters return the previously active values or these defaults.
 */
package com.lanlevio.languages.translator.texttospeech.voice.utills;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

public class RemoteConfig {

    /**
     * Each constant must match a parameter name defined on the Remote Config server, or reads fall
     * back to the default.
     */
    public static final String AD_BANNER_AM_EXIT_DIALOG = "ad_banner_am_exit_dialog";
    public static final String AD_BANNER_AM_SPLASH = "ad_banner_am_splash";
    public static final String AD_BANNER_DIC_DIALOG = "ad_banner_dic_dialog";
    public static final String AD_BANNER_HISTORY = "ad_banner_history";
    public static final String AD_BANNER_LANG_LIST = "ad_banner_lang_list";
    public static final String AD_BANNER_MAIN_BOTTOM = "ad_banner_main_bottom";
    public static final String AD_INTER_AM_DICTIONARY = "ad_inter_am_dictionary";
    public static final String AD_INTER_AM_HISTORY = "ad_inter_am_history";
    public static final String AD_INTER_AM_SPLASH = "ad_inter_fb_splash";
    public static final String AD_INTER_AM_TRANSLATE = "ad_inter_am_translate";
    public static final String AD_INTER_FB_SPLASH = "ad_inter_am_splash";
    public static final String AD_NATIVE_FB_SPLASH = "ad_native_fb_splash";
    /**
     * The three position keys hold integers, not booleans, so they must be read as numbers.
     */
    public static final String AD_POSITION_HISTORY = "ad_position_history";
    public static final String AD_POSITION_LANG_LIST = "ad_position_lang_list";
    public static final String AD_POSITION_TRANSLATE_AD_INTERVAL = "ad_position_translate_ad_interval";
    private Context mContext;


    /**
     * Builds a new map on each call. The values apply to any key the server does not supply; for
     * example, AD_POSITION_LANG_LIST reads as 5 until a server value is activated.
     */
    public Map<String, Object> getDefaultAdsConfig() {
        final Map<String, Object> defaultConfigMap = new HashMap<>();

        defaultConfigMap.put(AD_NATIVE_FB_SPLASH, true);
        defaultConfigMap.put(AD_BANNER_AM_SPLASH, true);
        defaultConfigMap.put(AD_BANNER_AM_EXIT_DIALOG, true);
        defaultConfigMap.put(AD_BANNER_HISTORY, true);
        defaultConfigMap.put(AD_BANNER_MAIN_BOTTOM, true);
        defaultConfigMap.put(AD_BANNER_LANG_LIST, true);
        defaultConfigMap.put(AD_BANNER_DIC_DIALOG, true);
        defaultConfigMap.put(AD_INTER_FB_SPLASH, true);
        defaultConfigMap.put(AD_INTER_AM_SPLASH, true);
        defaultConfigMap.put(AD_INTER_AM_TRANSLATE, true);
        defaultConfigMap.put(AD_INTER_AM_DICTIONARY, true);
        defaultConfigMap.put(AD_INTER_AM_HISTORY, true);


        defaultConfigMap.put(AD_POSITION_HISTORY, 2);
        defaultConfigMap.put(AD_POSITION_LANG_LIST, 5);
        defaultConfigMap.put(AD_POSITION_TRANSLATE_AD_INTERVAL, 3);
        return defaultConfigMap;
    }

    public RemoteConfig(Context context) {
        this.mContext = context;
    }

    public void fetchAdsConfigFromServer() {
        // Defaults are set before fetching, so any read made while the fetch is in flight still
        // gets a value.
        FirebaseRemoteConfig.getInstance().setDefaults(getDefaultAdsConfig());
        // A cache expiration of 0 seconds asks the server each time instead of reusing cached
        // values, although Firebase may throttle frequent fetches.
        FirebaseRemoteConfig.getInstance().fetch(0).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task != null && task.isSuccessful()) {
                    // Without activation, fetched values would be downloaded but never returned by
                    // the getters. Reads made before this line still see the older values.
                    FirebaseRemoteConfig.getInstance().activateFetched();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            // A failed fetch is ignored, so the previously active values or the defaults stay in
            // effect.
            @Override
            public void onFailure(@NonNull Exception e) {

            }
        });


    }
}
