/*
 * Shows a splash screen with a progress bar and a seconds-left "Skip" counter, both driven by an
 * eight-second CountDownTimer, then opens MainActivity and finishes itself. The timer's onFinish
 * and the two interstitial close callbacks reach MainActivity through startMainActivity and
 * moveNextScreen. The ad failure and ad loaded callbacks do nothing.
 */
package com.lanlevio.languages.translator.texttospeech.voice.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanlevio.languages.translator.texttospeech.voice.translation.R;
import com.lanlevio.languages.translator.texttospeech.voice.utills.AdmobUtils;
import com.lanlevio.languages.translator.texttospeech.voice.utills.FacebookAdsUtils;
import com.facebook.ads.NativeAdLayout;

public class SplashActivity extends AppCompatActivity implements FacebookAdsUtils.FacebookListner, AdmobUtils.AdmobInterstitialListener {
    private ProgressBar mProgressBar;
    private NativeAdLayout mNativeAdContainer;
    private TextView mCounterText;
    private CountDownTimer countDownTimer;
    private ConstraintLayout mAdsContainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_splash);
        initView();

        if (mProgressBar != null) {
            mProgressBar.getProgressDrawable().setColorFilter(
                    Color.parseColor("#F9B500"), PorterDuff.Mode.SRC_IN);
            mProgressBar.setMax(7);
        }
        // A one-element array lets the anonymous timer change the count, since a captured local
        // must be effectively final; it starts at 1 so the first tick already fills one of the
        // seven steps.
        final int[] count = {1};

        countDownTimer = new CountDownTimer(8000, 1000) {

            public void onTick(long millisUntilFinished) {
                mProgressBar.setProgress(count[0]);
                count[0]++;
                mCounterText.setVisibility(View.VISIBLE);
                // Integer division truncates, so 7,950 ms left shows "7 Skip".
                mCounterText.setText(millisUntilFinished / 1000 + " Skip");

            }

            public void onFinish() {
                mCounterText.setText("0 Skip");
                startMainActivity();
            }
        }.start();

        mProgressBar.setOnClickListener(v -> {

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left early, or closed by its ad, opens nothing more.
        countDownTimer.cancel();
    }

    private void startMainActivity() {
        moveNextScreen();
    }


    private void moveNextScreen() {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        // finish removes the splash from the back stack, so Back from MainActivity does not return
        // here.
        finish();
    }

    void initView() {
        mNativeAdContainer = findViewById(R.id.native_ad_container);
        mCounterText = findViewById(R.id.counter_text);
        mAdsContainer = findViewById(R.id.ads_container);
        // Must run after setContentView, otherwise findViewById finds nothing and every field
        // stays null.
        mProgressBar = findViewById(R.id.progressBar2);
    }

    @Override
    public void onFbInterstitialAdClose() {
        startMainActivity();
    }

    @Override
    public void onFbInterstitialAdFailed() {
    }

    @Override
    public void onInterstitialAdClose() {
        startMainActivity();
    }

    @Override
    public void onInterstitialAdFailed() {
    }

    @Override
    public void onInterstitialAdLoaded() {
    }
}
