/*
 * Checks the exit dialog's three buttons and the rating flow behind its neutral button.
 * showExitDialog inflates the banner layout, passes it and its AdView to the activity and returns
 * the latest shown AlertDialog; press clicks a button and idles so the handler's effects are
 * visible. rateUs chains the two to reach the rating dialog, whose RatingBar the tests set to
 * drive the high- and low-rating branches.
 */
package com.lanlevio.languages.translator.texttospeech.voice.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;

import com.google.android.gms.ads.AdView;
import com.lanlevio.languages.translator.texttospeech.voice.AppTestSupport;
import com.lanlevio.languages.translator.texttospeech.voice.translation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest extends AppTestSupport {


    private AlertDialog showExitDialog() {
        // Inflated with a null parent and attachToRoot false, so the layout belongs to no view yet
        // and showExitDialog can place it.
        View layout = LayoutInflater.from(mActivity).inflate(R.layout.add_dialog_layout, null, false);
        mActivity.showExitDialog(layout, (AdView) layout.findViewById(R.id.adViewRecBanner));
        AppTestSupport.idle();
        // Takes the exit dialog to be the last dialog shown.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        AppTestSupport.idle();
    }

    @Test
    public void noDismissesAndYesCloses() {
        AlertDialog dialog = showExitDialog();
        assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Rate Us", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());

        // No closes the dialog but keeps the activity running; Yes needs a fresh dialog because
        // this one is dismissed.
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertFalse(mActivity.isFinishing());

        press(showExitDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(mActivity.isFinishing());
    }

    private RatingBar rateUs() {
        press(showExitDialog(), DialogInterface.BUTTON_NEUTRAL);
        // The Rate Us handler opens a second dialog, so the rating bar is looked up there and not
        // in the exit dialog.
        return ShadowDialog.getLatestDialog().findViewById(R.id.ratingBar);
    }

    @Test
    public void highRatingOpensTheStorePageAndLowRatingThanks() {
        // Setting the rating fires the bar's change listener; a rating of 5 leads to the Rate it
        // prompt.
        rateUs().setRating(5);
        AppTestSupport.idle();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Rate it", prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        press(prompt, DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is built from the package name, so it matches whatever application id the
        // test build has.
        assertEquals("https://play.google.com/store/apps/details?id=" + mActivity.getPackageName(), store.getDataString());

        // A rating of 2 only thanks the user with a toast and starts no activity.
        rateUs().setRating(2);
        AppTestSupport.idle();
        assertEquals("Thanks for giving your feedback", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }
}
