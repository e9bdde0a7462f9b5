/*
 * Tests the dictionary tab: its word list, prefix search, the word dialog's actions, and the
 * language picker it shares with the translator through the drawer. Before each test the
 * Dictionary tab is selected and the test waits for the list to fill, because the words arrive
 * after the tab shows. search sets the search box and waits for the filtered count, openWord
 * clicks a row and returns the dialog it opens, and translate presses the dialog's button and
 * waits for a non-empty result. Translations come from the service handle inherited from
 * AppTestSupport, so stopping it produces the no-connection case.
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
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlevio.languages.translator.texttospeech.voice.AppTestSupport;
import com.lanlevio.languages.translator.texttospeech.voice.translation.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;


@RunWith(RobolectricTestRunner.class)
public class DictionaryFragmentTest extends AppTestSupport {

    /**
     * The dictionary's ListView, looked up once per test after the tab is shown.
     */
    private ListView mWords;

    @Before
    public void openDictionaryTab() throws Exception {
        ((BottomNavigationView) mActivity.findViewById(R.id.bottomNavMainActivity)).setSelectedItemId(R.id.menuItemDictionary);
        // Half a second on the clock lets the tab change and the fragment's views settle before
        // the list is looked up.
        AppTestSupport.idleFor(500);
        mWords = mActivity.findViewById(R.id.lvFav);
        // The list fills later, so waiting for a first row keeps the tests from reading an empty
        // adapter.
        AppTestSupport.idleUntil(() -> mWords.getCount() > 0);
    }

    private void search(String prefix, int expectedCount) throws InterruptedException {
        ((EditText) mActivity.findViewById(R.id.etsearch)).setText(prefix);
        // Filtering can finish after setText returns, so this waits for the count; the assert then
        // reports the actual count if it was never reached.
        AppTestSupport.idleUntil(() -> mWords.getCount() == expectedCount);
        assertEquals(expectedCount, mWords.getCount());
    }

    private Dialog openWord(int position) {
        // getView builds the row view the click needs; performItemClick then fires the item-click
        // listener with the position and id, as a real tap would.
        mWords.performItemClick(mWords.getAdapter().getView(position, null, mWords), position, mWords.getItemIdAtPosition(position));
        AppTestSupport.idle();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void translate(Dialog dialog) throws InterruptedException {
        dialog.findViewById(R.id.btndialogTranslate).performClick();
        // The translation arrives later, so a non-empty target text marks it as ready.
        AppTestSupport.idleUntil(() -> text(dialog, R.id.tvToSpinishn).length() > 0);
    }

    @Test
    public void wordDialogTranslatesSpeaksSharesCopiesAndCloses() throws Exception {
        // 40 words are listed before any filter; 7 start with "ap", and the third of them is
        // apple.
        assertEquals(40, mWords.getCount());
        search("ap", 7);
        Dialog dialog = openWord(2);
        assertEquals("apple", text(dialog, R.id.tvFromSpinishn));
        // The dialog's target language starts as the dictionary's own default, Urdu.
        assertEquals("Urdu", text(dialog, R.id.tvSelectLangDialogDic));

        translate(dialog);
        assertEquals("سیب", text(dialog, R.id.tvToSpinishn));

        dialog.findViewById(R.id.imgSpSrc).performClick();
        // ShadowTextToSpeech records what the latest engine instance was asked to speak: the
        // source word, not the translation.
        ShadowTextToSpeech speech = Shadow.extract(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals("apple", speech.getLastSpokenText());

        canResolve(mActivity, Intent.ACTION_SEND);
        dialog.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(mActivity).getNextStartedActivity();
        // The chooser wraps the share intent under EXTRA_INTENT, and that inner intent carries the
        // translation as its text.
        assertEquals("سیب", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        dialog.findViewById(R.id.toCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("سیب", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        dialog.findViewById(R.id.imgIcCloseDialog).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void searchFiltersByPrefixAndTakesTheSpokenWord() throws Exception {
        // A prefix no word has empties the list, and an empty prefix brings back all 40.
        search("zz", 0);
        search("", 40);

        canResolve(mActivity, RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        click(mActivity.getWindow().getDecorView(), R.id.ivDicMic);
        Intent recognizer = shadowOf(mActivity).getNextStartedActivity();
        ArrayList<String> heard = new ArrayList<>();
        heard.add("bo");
        // The first recognized phrase goes into the search box and narrows the list to the single
        // word starting with "bo".
        shadowOf(mActivity).receiveResult(recognizer, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        AppTestSupport.idleUntil(() -> mWords.getCount() == 1);
        assertEquals("bo", ((EditText) mActivity.findViewById(R.id.etsearch)).getText().toString());
        assertEquals(1, mWords.getCount());
    }

    @Test
    public void languagePickedInTheDrawerComesBackToTheDialog() throws Exception {
        Dialog dialog = openWord(2);
        // Tapping the dialog's language hides the dialog and opens the drawer list; settleDrawer
        // lets the drawer finish moving.
        dialog.findViewById(R.id.tvSelectLangDialogDic).performClick();
        AppTestSupport.settleDrawer(mActivity);
        assertFalse(dialog.isShowing());

        RecyclerView list = mActivity.findViewById(R.id.recyclerLangListMainActivity);
        // Position 18 in the drawer list is Spanish; picking it closes the drawer and shows the
        // dialog again with the new language.
        list.findViewHolderForAdapterPosition(18).itemView.performClick();
        AppTestSupport.settleDrawer(mActivity);
        assertTrue(dialog.isShowing());
        assertEquals("Spanish", text(dialog, R.id.tvSelectLangDialogDic));
        translate(dialog);
        assertEquals("manzana", text(dialog, R.id.tvToSpinishn));

        // the translator's picker shares the drawer's list; the dictionary's picker gets its own back
        ((BottomNavigationView) mActivity.findViewById(R.id.bottomNavMainActivity)).setSelectedItemId(R.id.menuItemTranslator);
        click(mActivity.getWindow().getDecorView(), R.id.tvToTranslatorFragment);
        AppTestSupport.settleDrawer(mActivity);
        // Back closes the drawer the translator opened, without picking a language.
        mActivity.onBackPressed();
        ((BottomNavigationView) mActivity.findViewById(R.id.bottomNavMainActivity)).setSelectedItemId(R.id.menuItemDictionary);
        dialog = openWord(2);
        dialog.findViewById(R.id.tvSelectLangDialogDic).performClick();
        AppTestSupport.settleDrawer(mActivity);
        // Position 6 is French; the pick goes to the dictionary dialog, and the translator's
        // target stays Spanish.
        list.findViewHolderForAdapterPosition(6).itemView.performClick();
        AppTestSupport.settleDrawer(mActivity);
        assertEquals("French", text(dialog, R.id.tvSelectLangDialogDic));
        assertEquals("Spanish", text(R.id.tvToTranslatorFragment));

        // With the service stopped, translating shows the no-connection toast instead of a result.
        mService.stop();
        dialog.findViewById(R.id.btndialogTranslate).performClick();
        assertEquals("No internet connection!", ShadowToast.getTextOfLatestToast());
    }
}
