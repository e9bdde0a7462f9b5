/*
 * A single test that boots the app as a launcher would. It starts the translation service through
 * startHost and runs the splash screen, then opens the activity the splash started as
 * MainActivity. It prints every visible non-empty text and saves a 480x800 PNG of the screen to
 * target/main-screen.png. Nothing is asserted; the output is printed for a person to read.
 */
package com.lanlevio.languages.translator.texttospeech.voice;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlevio.languages.translator.texttospeech.voice.activities.MainActivity;
import com.lanlevio.languages.translator.texttospeech.voice.activities.MainSplash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import translationservice.TranslationServiceStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way a launcher does, with Robolectric as the device (see README):
 * mvn -B -ntp test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TranslationServiceStandIn service = AppTestSupport.startHost();
        MainSplash splash = Robolectric.buildActivity(MainSplash.class).setup().get();
        // Moves the main looper's clock ahead by 7 s without waiting in real time, so work the
        // splash posted with delays up to that long runs.
        AppTestSupport.idleFor(7000);
        // Null if the splash started nothing, in which case the getComponent call below throws.
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Building from the splash's intent passes its extras to MainActivity; visible() attaches
        // the window so the screen can be drawn.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        AppTestSupport.idle();

        View screen = main.getWindow().getDecorView();
        System.out.println("MainSplash opened " + next.getComponent().getShortClassName() + "; the screen shows:");
        printTexts(screen);

        // Nothing lays the screen out on its own here, so measure and layout are called by hand;
        // the NATIVE graphics mode makes draw produce real pixels.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws.
        try (OutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/main-screen.png");
        service.stop();
    }

    private static void printTexts(View view) {
        // A hidden view skips its whole subtree, children included.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Walks the tree depth first in child order, printing each text before the texts of its
        // children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
