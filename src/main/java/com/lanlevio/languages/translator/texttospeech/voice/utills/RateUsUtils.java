/*
 * Shows a star-rating dialog. A rating above 3 opens a second prompt that links to the app's Play
 * Store page, and 3 or less shows a thank-you toast.
 */
package com.lanlevio.languages.translator.texttospeech.voice.utills;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.Toast;

import com.lanlevio.languages.translator.texttospeech.voice.translation.R;

public class RateUsUtils {
    private Context mContext;


    public RateUsUtils(Context mContext) {
        this.mContext = mContext;

    }

    public void showRateUsDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        final View dialogView = LayoutInflater.from(mContext).inflate(
                R.layout.layout_rating_bar, null, false);

        RatingBar ratingBar = dialogView.findViewById(R.id.ratingBar);


        builder.setView(dialogView);
        builder.setCancelable(true);
        // The positive button is labelled Cancel and only dismisses the dialog.
        builder.setPositiveButton("Cancel", (dialog, id) -> dialog.dismiss());
        final AlertDialog dialog = builder.create();
        // Fires on the first rating change, so the dialog closes after a single pick. For example,
        // 4 stars passes the > 3 test and 3 stars does not.
        ratingBar.setOnRatingBarChangeListener((ratingBar1, rating, fromUser) -> {
                    dialog.dismiss();
                    if (ratingBar1.getRating() > 3) {
                        // User is motivated, allow to rate
                        rateUs();
                    } else {
                        Toast.makeText(mContext, "Thanks for giving your feedback", Toast.LENGTH_SHORT).show();
                    }
                }


        );
        dialog.show();
    }

    /**
     * Asks the user to rate; only "Rate it" opens the store, and "Cancel" just closes the prompt.
     */
    private void rateUs() {
        new AlertDialog.Builder(mContext).setMessage("If you like this app, please review and rate on play store. This means a lot for us.")
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Rate it", new DialogInterface.OnClickListener() {


                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + mContext.getApplicationContext().getPackageName());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            mContext.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                            goToMarket.setData(Uri.parse("market://details?id=" + mContext.getApplicationContext().getPackageName()));
                            mContext.startActivity(goToMarket);
                        }

                    }
                }).create().show();

    }
}
