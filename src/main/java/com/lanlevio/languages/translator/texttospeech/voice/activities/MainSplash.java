/*
 * Shows a full-screen splash that starts the Remote Config fetch and the Audience Network SDK,
 * then loads the splash interstitial. It moves on to MainActivity 300 ms after that load succeeds
 * or fails, or after 7000 ms if the ad is still not loaded by then. isMovedToNextScreen makes sure
 * only the first of these paths starts MainActivity.
 */
package com.lanlevio.languages.translator.texttospeech.voice.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanlevio.languages.translator.texttospeech.voice.translation.R;
import com.lanlevio.languages.translator.texttospeech.voice.utills.AdsUtil;
import com.lanlevio.languages.translator.texttospeech.voice.utills.RemoteConfig;
import com.facebook.ads.AudienceNetworkAds;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class MainSplash extends AppCompatActivity {

    private boolean isAdmob = false;
    /**
     * Set by moveNextScreen and checked by both delayed paths, so MainActivity is started at most
     * once.
     */
    private boolean isMovedToNextScreen = false;
    private boolean isAdLoading = false;

    private TextView mCounterText;
    private ProgressBar mProgressBar;
    /**
     * Upper bound in milliseconds on the splash wait when no ad has loaded.
     */
    private static final int SPLASH_DELAY = 7000;
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        new RemoteConfig(this).fetchAdsConfigFromServer();

        AudienceNetworkAds.initialize(this);

        FirebaseRemoteConfig.getInstance().getBoolean("ad_native_fb_splash");

        loadAdmobInter();

        /** Splash Screen Delay */
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                if (isMovedToNextScreen)
                    return;

                // When the ad has loaded, the load callback handles the move, so the timer leaves
                // it alone.
                if (!AdsUtil.getInstance(MainSplash.this).isAdLoaded("ad_inter_fb_splash")) {
                    moveNextScreen();
                }
            }
        }, SPLASH_DELAY);
    }

    public void delayAndMoveToNextScreen() {

        // Waits 300 ms after the ad result before leaving the splash, unless the timer has left it.
        new Handler().postDelayed(() -> {
            if (!isMovedToNextScreen)
                moveNextScreen();
        }, 300);
    }

    private void moveNextScreen() {
        isMovedToNextScreen = true;
        startActivity(new Intent(MainSplash.this, MainActivity.class));
        // Finishing removes the splash from the back stack, so back in MainActivity does not
        // return here.
        finish();
    }

    private void loadAdmobInter() {

        isAdmob = true;

        // Success and failure both lead to the same short delayed move, so a failed ad never
        // leaves the user stuck on the splash.
        AdsUtil.getInstance(this).loadInterstitialAd("ad_inter_fb_splash", new AdsUtil.AdsCallBack() {
            @Override
            public void onAdLoaded(String key) {

                delayAndMoveToNextScreen();
            }

            @Override
            public void onAdFailedToLoad(String key, String error) {

                delayAndMoveToNextScreen();
            }
        });
    }

    private void loadFbInter() {
    }
}
