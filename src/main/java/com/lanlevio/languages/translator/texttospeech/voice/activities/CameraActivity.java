package com.lanlevio.languages.translator.texttospeech.voice.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;

import com.googlecode.tesseract.android.TessBaseAPI;

/**
 * Takes a picture with the device's camera app and reads the text in it. Finishes with RESULT_OK
 * and the text (possibly empty) under "Result", or RESULT_CANCELED when no picture was taken.
 */
public class CameraActivity extends AppCompatActivity {

    private static final int REQUEST_IMAGE_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_IMAGE_CAPTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_IMAGE_CAPTURE) {
            return;
        }
        // Without EXTRA_OUTPUT the camera app returns the picture as the "data" extra.
        Bitmap picture = resultCode == RESULT_OK && data != null && data.getExtras() != null
                ? (Bitmap) data.getExtras().get("data") : null;
        if (picture == null) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            new ReadTextTask().execute(picture);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class ReadTextTask extends AsyncTask<Bitmap, Void, String> {

        @Override
        protected String doInBackground(Bitmap... pictures) {
            TessBaseAPI tessBaseAPI = new TessBaseAPI();
            tessBaseAPI.init(getFilesDir().getPath(), "eng");
            tessBaseAPI.setImage(pictures[0]);
            String text = tessBaseAPI.getUTF8Text();
            tessBaseAPI.end();
            return text;
        }

        @Override
        protected void onPostExecute(String text) {
            setResult(RESULT_OK, new Intent().putExtra("Result", text));
            finish();
        }
    }
}
