/*
 * Tests the translator tab: translating and storing a result, refusing empty input or an
 * unreachable service, picking and swapping languages through the drawer, the result panel's
 * actions, and speech input. Each test uses the activity and service handle set up by
 * AppTestSupport, whose translate and text helpers type into and read the fields. Results come
 * from that service, so stopping it is how a failed connection is produced. Language picks are
 * saved through TinyDB, which is why a restarted MainActivity shows the same pair.
 */
package com.lanlevio.languages.translator.texttospeech.voice.fragments;

import static com.lanlevio.languages.translator.texttospeech.voice.AppTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlevio.languages.translator.texttospeech.voice.AppTestSupport;
import com.lanlevio.languages.translator.texttospeech.voice.databases.DatabaseClassTranslation;
import com.lanlevio.languages.translator.texttospeech.voice.databases.TinyDB;
import com.lanlevio.languages.translator.texttospeech.voice.model.Language;
import com.lanlevio.languages.translator.texttospeech.voice.model.TranslationModel;
import com.lanlevio.languages.translator.texttospeech.voice.translation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class TranslatorFragmentTest extends AppTestSupport {


    @Test
    public void translateShowsAndStoresTheTranslation() throws Exception {
        translate("hello world");

        // A successful translation makes the result container visible.
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.layoutToTranslatedContainer).getVisibility());
        assertEquals("hola mundo", text(R.id.toText));
        DatabaseClassTranslation db = new DatabaseClassTranslation(mActivity);
        db.open();
        // With a single translation made, the first stored row is this one.
        TranslationModel row = db.getTranslations().get(0);
        assertEquals("English", row.from);
        assertEquals("Spanish", row.to);
        assertEquals("hello world", row.fromText);
        assertEquals("hola mundo", row.toText);
        assertEquals("es-ES", row.toCode);
        assertEquals("en-US", row.fromCode);
        // The date holds the current time, so it is matched by pattern in the dd-MM-yyyy hh:mma
        // form, such as 02-01-2020 09:00AM; the assert message shows the actual value.
        assertTrue(row.date, row.date.matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d[AP]M"));
    }

    @Test
    public void translateRefusesEmptyTextAndUnreachableService() throws Exception {
        click(mActivity.getWindow().getDecorView(), R.id.translate);
        assertEquals("Please type something!", ShadowToast.getTextOfLatestToast());

        mService.stop();
        translate("hello");
        assertEquals("No internet connection!", ShadowToast.getTextOfLatestToast());
        // A failed request leaves the result panel hidden and stores nothing.
        assertEquals(View.GONE, mActivity.findViewById(R.id.layoutToTranslatedContainer).getVisibility());
        DatabaseClassTranslation db = new DatabaseClassTranslation(mActivity);
        db.open();
        assertTrue(db.getTranslations().isEmpty());
    }

    @Test
    public void pickedAndSwappedLanguagesAreShownStoredAndRestored() throws Exception {
        // Tapping the target language opens the start drawer with the language list.
        click(mActivity.getWindow().getDecorView(), R.id.tvToTranslatorFragment);
        DrawerLayout drawer = AppTestSupport.settleDrawer(mActivity);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        RecyclerView list = mActivity.findViewById(R.id.recyclerLangListMainActivity);
        View spanish = list.findViewHolderForAdapterPosition(18).itemView;
        assertEquals("Spanish", ((TextView) spanish.findViewById(R.id.tvLangNameItemLangList)).getText().toString());
        // The current target, Spanish at position 18, carries the check mark.
        assertEquals(View.VISIBLE, spanish.findViewById(R.id.imgIcIsCheckedItemLangList).getVisibility());

        // Picking French at position 6 closes the drawer, shows French and saves it under
        // DB_TO_LANG_KEY.
        list.findViewHolderForAdapterPosition(6).itemView.performClick();
        AppTestSupport.settleDrawer(mActivity);
        assertFalse(drawer.isDrawerVisible(Gravity.START));
        assertEquals("French", text(R.id.tvToTranslatorFragment));
        assertEquals("French", ((Language) TinyDB.getInstance(mActivity).getObject("DB_TO_LANG_KEY", Language.class)).getLangTitle());

        // The swap exchanges the two languages.
        click(mActivity.getWindow().getDecorView(), R.id.imgIcSwitchLangs);
        assertEquals("French", text(R.id.tvFromTranslatorFragment));
        assertEquals("English", text(R.id.tvToTranslatorFragment));

        // A restarted MainActivity reloads the saved pair, including the source language's short
        // code.
        mActivity = AppTestSupport.startMain();
        assertEquals("French", text(R.id.tvFromTranslatorFragment));
        assertEquals("English", text(R.id.tvToTranslatorFragment));
        assertEquals("fr", mActivity.mFromSelectedLang.getLangShortCode());
    }

    @Test
    public void resultPanelCopiesSharesSpeaksAndHides() throws Exception {
        List<String> played = recordPlayedSources();
        translate("good morning");
        View root = mActivity.getWindow().getDecorView();

        click(root, R.id.toCopy);
        ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("bueno mañana", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Text Copied", ShadowToast.getTextOfLatestToast());

        canResolve(mActivity, Intent.ACTION_SEND);
        click(root, R.id.toshare);
        Intent chooser = shadowOf(mActivity).getNextStartedActivity();
        // Share goes through a chooser, whose inner intent carries the translated text.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("bueno mañana", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        click(root, R.id.toSpeak);
        AppTestSupport.idleUntil(() -> !played.isEmpty());
        // In the speech request the ñ is UTF-8 percent-encoded as %C3%B1 and spaces as %20.
        assertTrue(played.get(0), played.get(0).contains("q=bueno%20ma%C3%B1ana&tl=es-ES"));

        click(root, R.id.toDelete);
        // Delete hides the result panel.
        assertEquals(View.GONE, mActivity.findViewById(R.id.layoutToTranslatedContainer).getVisibility());

        ((EditText) mActivity.findViewById(R.id.text)).setText("");
        // Speaking an emptied source field shows a toast instead; its text has no "!", unlike the
        // translate refusal.
        click(root, R.id.imgIcFromSpeak);
        assertEquals("Please type something", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void micFillsTheFieldInTheSourceLanguageAndTranslates() throws Exception {
        canResolve(mActivity, RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        click(mActivity.getWindow().getDecorView(), R.id.ivTraMic);
        Intent recognizer = shadowOf(mActivity).getNextStartedActivity();
        // The recognizer is asked for the source language's speech code, en-US for English.
        assertEquals("en-US", recognizer.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

        ArrayList<String> heard = new ArrayList<>();
        heard.add("good night");
        shadowOf(mActivity).receiveResult(recognizer, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        // The recognized phrase is typed in and translated without another tap, and the wait ends
        // once the translation shows.
        AppTestSupport.idleUntil(() -> "bueno noche".equals(text(R.id.toText)));
        assertEquals("good night", text(R.id.text));
        assertEquals("bueno noche", text(R.id.toText));
    }

    @Test
    public void micWithoutRecognizerOrSpeechCodeRefuses() {
        // With nothing able to handle speech recognition, the mic shows a warning dialog and
        // starts no activity.
        click(mActivity.getWindow().getDecorView(), R.id.ivTraMic);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertFalse(shadowOf(mActivity).getNextStartedActivity() != null);

        // A language with an empty speech code gets a toast instead.
        mActivity.mFromSelectedLang = new Language("Latin", "", "", "la");
        click(mActivity.getWindow().getDecorView(), R.id.ivTraMic);
        assertEquals("No Speech Recognition for this language.", ShadowToast.getTextOfLatestToast());
    }
}
