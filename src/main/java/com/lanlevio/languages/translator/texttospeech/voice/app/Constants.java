/*
 * Holds shared keys, account and topic identifiers and request codes, plus a helper that formats
 * the current time.
 */
package com.lanlevio.languages.translator.texttospeech.voice.app;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Constants {

    public static final String DB_FROM_LANG_KEY = "DB_FROM_LANG_KEY";
    public static final String DB_TO_LANG_KEY = "DB_TO_LANG_KEY";


    public static final String PRODUCT_ID = "com.freetravelapps.free.language.translator.quick";
    public static final String DEBUG_TOPIC_FOR_ACCOUNT = "test_freeTravelApps";
    public static final String RELEASE_TOPIC_FOR_ACCOUNT = "topic_freeTravelApps";


    /**
     * Distinct values, so the results of these three requests can be told apart.
     */
    public static final int DICTIONARY_MIC = 111;
    public static final int TRANSLATION_MIC = 222;
    public static final int REQUEST_OCR = 333;

    /**
     * Formats the current time with the caller's pattern; the English locale keeps month and day
     * names in English whatever the device language.
     */
    public static String GetCustomDate(String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        return dateFormat.format(calendar.getTime());
    }
}
