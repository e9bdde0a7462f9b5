/*
 * Tests the history tab's list of stored translations: row contents, day headers, the copy, share,
 * speak and delete actions, and how rows hold up under scrolling and tab changes. showTab selects
 * a bottom-navigation item, idles and lays out the activity so the RecyclerView has child views
 * for row to return. text reads a row field, or gives null when the field is not VISIBLE, which is
 * how a missing day header is asserted. Rows come either from translate calls on the translator
 * tab or from direct DatabaseClassTranslation inserts, and the list shows them newest first.
 */
package com.lanlevio.languages.translator.texttospeech.voice.fragments;

import static com.lanlevio.languages.translator.texttospeech.voice.AppTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanlevio.languages.translator.texttospeech.voice.AppTestSupport;
import com.lanlevio.languages.translator.texttospeech.voice.app.Constants;
import com.lanlevio.languages.translator.texttospeech.voice.databases.DatabaseClassTranslation;
import com.lanlevio.languages.translator.texttospeech.voice.translation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest extends AppTestSupport {


    private void showTab(int item) {
        ((BottomNavigationView) mActivity.findViewById(R.id.bottomNavMainActivity)).setSelectedItemId(item);
        AppTestSupport.idle();
        // RecyclerView creates child views only during a layout pass; without one,
        // findViewHolderForAdapterPosition returns null.
        AppTestSupport.layOut(mActivity);
    }

    private View row(int position) {
        RecyclerView list = mActivity.findViewById(R.id.recyclerHistory);
        // Only rows laid out on screen have a holder, so callers pass positions that are currently
        // visible.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        View view = row.findViewById(id);
        // A hidden or gone header counts as absent, so callers compare with null rather than an
        // empty string.
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : null;
    }

    @Test
    public void historyListsTranslationsWithRowActions() throws Exception {
        // Collects the audio sources the app asks to play, so the speak button can be checked
        // later.
        List<String> played = recordPlayedSources();
        showTab(R.id.menuItemHistory);
        // With no translations yet, the empty-history message shows.
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.tvNoHistoryFound).getVisibility());

        showTab(R.id.menuItemTranslator);
        translate("hello world");
        translate("good night");
        showTab(R.id.menuItemHistory);
        assertEquals(View.GONE, mActivity.findViewById(R.id.tvNoHistoryFound).getVisibility());
        assertEquals(2, ((RecyclerView) mActivity.findViewById(R.id.recyclerHistory)).getAdapter().getItemCount());
        // Newest first: "good night" is row 0 and carries the Today header; row 1 is from the same
        // day, so its header is hidden.
        assertEquals("bueno noche", text(row(0), R.id.toText));
        assertEquals("Today", text(row(0), R.id.dateText));
        assertEquals("hola mundo", text(row(1), R.id.toText));
        assertEquals(null, text(row(1), R.id.dateText));

        click(row(1), R.id.toCopy);
        ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hola mundo", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Text Copied", ShadowToast.getTextOfLatestToast());

        canResolve(mActivity, Intent.ACTION_SEND);
        click(row(1), R.id.toshare);
        Intent chooser = shadowOf(mActivity).getNextStartedActivity();
        assertEquals("hola mundo", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        click(row(1), R.id.toSpeak);
        AppTestSupport.idleUntil(() -> !played.isEmpty());
        // The speech URL holds the URL-encoded translation and the target language code; the URL
        // itself is the assert's message so a mismatch shows it.
        assertTrue(played.get(0), played.get(0).contains("q=hola%20mundo&tl=es-ES"));

        click(row(0), R.id.toDelete);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Negative cancels, and both rows remain.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppTestSupport.idle();
        assertEquals(2, ((RecyclerView) mActivity.findViewById(R.id.recyclerHistory)).getAdapter().getItemCount());

        click(row(0), R.id.toDelete);
        confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        AppTestSupport.layOut(mActivity);
        assertEquals(1, ((RecyclerView) mActivity.findViewById(R.id.recyclerHistory)).getAdapter().getItemCount());
        assertEquals("hola mundo", text(row(0), R.id.toText));
        DatabaseClassTranslation db = new DatabaseClassTranslation(mActivity);
        db.open();
        // The delete also removes the stored row, not only the list item.
        assertEquals(1, db.getTranslations().size());

        // deleting the last one leaves no row behind (laid out at the window's own size, as a device does)
        mActivity.getWindow().getDecorView().requestLayout();
        AppTestSupport.idle();
        click(row(0), R.id.toDelete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.tvNoHistoryFound).getVisibility());
        // Zero children, not just an empty adapter, shows that no old row view is left on screen.
        assertEquals(0, ((RecyclerView) mActivity.findViewById(R.id.recyclerHistory)).getChildCount());

        // rows added while another tab shows appear when the tab comes back
        showTab(R.id.menuItemTranslator);
        translate("water");
        showTab(R.id.menuItemHistory);
        assertEquals("agua", text(row(0), R.id.toText));
    }

    @Test
    public void rowsScrolledDownAndBackUpKeepTheirTextAndDayHeaders() {
        DatabaseClassTranslation db = new DatabaseClassTranslation(mActivity);
        db.open();
        // shown newest first: row p reads "t<p>", rows 0-19 are of one day and rows 20-39 of the day before
        for (int p = 39; p >= 0; p--)
            db.insertResult("English", "Spanish", "w" + p, "t" + p, "en-US", "es-ES", (p < 20 ? "02" : "01") + "-01-2020 09:00AM");
        showTab(R.id.menuItemHistory);
        RecyclerView list = mActivity.findViewById(R.id.recyclerHistory);
        // Measuring at 480x400 gives a viewport that holds only part of the 40 rows, so scrolling
        // must recycle holders and bind them again.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 400);
        // 120 steps down by 50 pixels, then 120 steps back up by 50: 6000 pixels each way, past
        // the end of the list and back to the top.
        for (int step = -120; step < 120; step++) {
            list.scrollBy(0, step < 0 ? 50 : -50);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                int p = list.getChildAdapterPosition(row);
                // Each visible child is checked against its own adapter position, so a recycled
                // view with old text fails here with its row number.
                assertEquals("t" + p, text(row, R.id.toText));
                // A header shows only on the first row of each day: position 0 for the newer day
                // and 20 for the older, both as dates since neither is today.
                assertEquals("row " + p, p == 0 ? "02-01-2020" : p == 20 ? "01-01-2020" : null, text(row, R.id.dateText));
            }
        }
    }

    @Test
    public void dateHeaderShowsTodayOnlyFirstAndOnlyWhenTheDayChanges() {
        DatabaseClassTranslation db = new DatabaseClassTranslation(mActivity);
        db.open();
        // inserted oldest first; the list shows them newest first
        db.insertResult("English", "Spanish", "cat", "gato", "en-US", "es-ES", "01-01-2020 09:00AM");
        db.insertResult("English", "Spanish", "dog", "perro", "en-US", "es-ES", "02-01-2020 09:00AM");
        db.insertResult("English", "Spanish", "sun", "sol", "en-US", "es-ES", "02-01-2020 10:00AM");
        showTab(R.id.menuItemHistory);
        // Row 0 (sun, 02-01 10:00AM) heads its day, row 1 (dog) shares that day, and row 2 (cat)
        // starts 01-01.
        assertEquals("02-01-2020", text(row(0), R.id.dateText));
        assertEquals(null, text(row(1), R.id.dateText));
        assertEquals("01-01-2020", text(row(2), R.id.dateText));

        // Stamps a row with the current time in the same format the app stores.
        db.insertResult("English", "Spanish", "red", "rojo", "en-US", "es-ES", Constants.GetCustomDate("dd-MM-yyyy hh:mma"));
        // Leaving the tab and coming back makes the new row appear.
        showTab(R.id.menuItemTranslator);
        showTab(R.id.menuItemHistory);
        // Today stands in for the date only on the current day; the previous newest day keeps its
        // date header.
        assertEquals("Today", text(row(0), R.id.dateText));
        assertEquals("02-01-2020", text(row(1), R.id.dateText));
    }
}
