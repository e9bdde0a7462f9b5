// Stand-in for the OCR engine's API (Tesseract for Android, whose native build does not run here):
// it hands the picture to Debian's tesseract-ocr command and returns what that read.
package com.googlecode.tesseract.android;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TessBaseAPI {

    private String mLanguage = "eng";
    private File mImage;

    /** The stand-in reads with the languages installed for tesseract; dataPath is not used. */
    public boolean init(String dataPath, String language) {
        mLanguage = language;
        return true;
    }

    public void setImage(Bitmap bitmap) {
        end();
        try {
            mImage = File.createTempFile("ocr", ".png");
            try (OutputStream out = new FileOutputStream(mImage)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (IOException e) {
            mImage = null;
        }
    }

    /** The text read from the picture; "" when there is no picture or tesseract fails. */
    public String getUTF8Text() {
        if (mImage == null) {
            return "";
        }
        try {
            Process process = new ProcessBuilder("tesseract", mImage.getPath(), "stdout", "-l", mLanguage)
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                byte[] buffer = new byte[4096];
                int length;
                while ((length = in.read(buffer)) > 0) {
                    text.write(buffer, 0, length);
                }
            }
            return process.waitFor() == 0 ? text.toString("UTF-8").trim() : "";
        } catch (IOException | InterruptedException e) {
            return "";
        }
    }

    public void end() {
        if (mImage != null) {
            mImage.delete();
            mImage = null;
        }
    }
}
