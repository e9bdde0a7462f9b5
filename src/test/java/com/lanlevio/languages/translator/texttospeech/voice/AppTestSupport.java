package com.lanlevio.languages.translator.texttospeech.voice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.vending.billing.StoreBillingService;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lanlevio.languages.translator.texttospeech.voice.activities.MainActivity;
import com.lanlevio.languages.translator.texttospeech.voice.parser.TranslationParser;
import com.lanlevio.languages.translator.texttospeech.voice.translation.R;
import com.lanlevio.languages.translator.texttospeech.voice.utills.AdsUtil;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import translationservice.TranslationServiceStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the host does before each test: fresh singletons, Picasso's provider, the translation
 * stand-in; subclasses start on the main screen.
 */
public abstract class AppTestSupport {

    protected TranslationServiceStandIn mService;
    protected MainActivity mActivity;

    @Before
    public void startOnMainScreen() throws IOException {
        mService = startHost();
        mActivity = startMain();
    }

    @After
    public void stopHost() {
        mService.stop();
    }

    protected String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    /** Types the words on the translator tab, taps Translate and waits for the answer. */
    protected void translate(String words) throws InterruptedException {
        ((EditText) mActivity.findViewById(R.id.text)).setText(words);
        click(mActivity.getWindow().getDecorView(), R.id.translate);
        idleUntil(() -> mActivity.findViewById(R.id.translate).getVisibility() == View.VISIBLE);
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

    /** Lays the screen out on a tall display, so that every list row is bound. */
    public static void layOut(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 4000);
    }

    /** Lets the drawer's slide run (nothing draws here, so its scroll is driven by hand). */
    public static DrawerLayout settleDrawer(Activity activity) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        for (int i = 0; i < 60; i++) {
            layOut(activity);
            drawer.computeScroll();
            idleFor(16);
        }
        return drawer;
    }

    /** Records the address of every MediaPlayer data source, which plays as a short clip. */
    public static List<String> recordPlayedSources() {
        List<String> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(ReflectionHelpers.getField(source, "dataSource"));
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        return played;
    }

    /** Installs an app that answers the action, as a device would have. */
    public static void canResolve(Context context, String action) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.handler";
        info.activityInfo.name = "Handler";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(action), info);
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }
}
