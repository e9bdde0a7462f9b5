package com.lanlevio.languages.translator.texttospeech.voice;

import android.os.Looper;
import android.view.View;

import com.android.vending.billing.StoreBillingService;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lanlevio.languages.translator.texttospeech.voice.activities.MainActivity;
import com.lanlevio.languages.translator.texttospeech.voice.parser.TranslationParser;
import com.lanlevio.languages.translator.texttospeech.voice.utills.AdsUtil;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import translationservice.TranslationServiceStandIn;

import static org.robolectric.Shadows.shadowOf;

/** What the host does before each test: fresh singletons, Picasso's provider, the translation stand-in. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    public static TranslationServiceStandIn startHost() throws IOException {
        ReflectionHelpers.setStaticField(AdsUtil.class, "sInstance", null);
        ReflectionHelpers.setStaticField(FirebaseRemoteConfig.class, "sInstance", null);
        StoreBillingService.reset();
        Robolectric.setupContentProvider(PicassoProvider.class,
                "com.lanlevio.languages.translator.texttospeech.voice.translation.com.squareup.picasso");
        TranslationServiceStandIn service = TranslationServiceStandIn.start(new File("."));
        TranslationParser.sServiceUrl = service.url();
        return service;
    }

    public static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }
}
