/*
 * Covers the two launch screens, building each activity directly instead of through the
 * AppTestSupport fixture. setUp still calls AppTestSupport.startHost and tearDown stops the
 * returned service, so every test has it running and none leaves it behind. The first test follows
 * MainSplash's hand-off to MainActivity by advancing the looper clock, then checks MainActivity's
 * first-launch defaults and a tab switch; the second follows SplashActivity's countdown.
 */
package com.lanlevio.languages.translator.texttospeech.voice.activities;

import static com.lanlevio.languages.translator.texttospeech.voice.AppTestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.widget.TextView;

import com.lanlevio.languages.translator.texttospeech.voice.AppTestSupport;
import com.lanlevio.languages.translator.texttospeech.voice.databases.TinyDB;
import com.lanlevio.languages.translator.texttospeech.voice.model.Language;
import com.lanlevio.languages.translator.texttospeech.voice.translation.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import translationservice.TranslationServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Handle for the service started before each test, kept so tearDown can stop it.
     */
    private TranslationServiceStandIn mService;

    @Before
    public void setUp() throws Exception {
        mService = AppTestSupport.startHost();
    }

    @After
    public void tearDown() {
        mService.stop();
    }

    @Test
    public void launcherHandsOverToMainScreenAfterTheAdResult() {
        // setup brings MainSplash to the resumed state.
        MainSplash splash = Robolectric.buildActivity(MainSplash.class).setup().get();
        AppTestSupport.idle();
        // the interstitial's "no fill" has come; MainActivity follows 300 ms later
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Advancing exactly 300 ms runs the pending start, and the splash finishes itself.
        idleFor(300);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // the 7 s timer sees the move and does not start MainActivity a second time
        idleFor(7000);
        assertNull(shadowOf(splash).getNextStartedActivity());
        // nor does an ad result that comes after the move
        splash.delayAndMoveToNextScreen();
        idleFor(300);
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Building MainActivity from the intent MainSplash sent passes on any extras it carries.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        AppTestSupport.idle();
        assertEquals("Translator", ((TextView) main.findViewById(R.id.tvToolbarTitle)).getText().toString());
        assertEquals("English", ((TextView) main.findViewById(R.id.tvFromTranslatorFragment)).getText().toString());
        assertEquals("Spanish", ((TextView) main.findViewById(R.id.tvToTranslatorFragment)).getText().toString());
        // first launch stores the defaults that the next launch restores
        assertEquals("Spanish", ((Language) TinyDB.getInstance(main).getObject("DB_TO_LANG_KEY", Language.class)).getLangTitle());
        // The dictionary's language defaults to Urdu, apart from the translator's pair.
        assertEquals("Urdu", main.mDicSelectedLang.getLangTitle());

        ((BottomNavigationView) main.findViewById(R.id.bottomNavMainActivity)).setSelectedItemId(R.id.menuItemHistory);
        AppTestSupport.idle();
        assertEquals("History", ((TextView) main.findViewById(R.id.tvToolbarTitle)).getText().toString());
        // The tab switch hides the translator fragment instead of removing it, so it is still
        // found under its tag.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("HistoryFragment").isVisible());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("TranslatorFragment").isHidden());
    }

    @Test
    public void purchaseSplashCountsDownAndOpensMainScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView counter = splash.findViewById(R.id.counter_text);
        idleFor(1000);
        // One second in, any digit from 0 to 7 is accepted to allow for tick timing; only the "N
        // Skip" form and no launch yet are required.
        assertTrue(counter.getText().toString().matches("[0-7] Skip"));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // 8 s more, 9 s in all, is past the countdown, so the counter reads 0 and MainActivity has
        // been started.
        idleFor(8000);
        assertEquals("0 Skip", counter.getText().toString());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
