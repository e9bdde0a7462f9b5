package com.lanlevio.languages.translator.texttospeech.voice.parser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Fetches a translation page from the online service and cuts the two parts out of it: the text
 * after the nativeText marker (the translation) and the text after the alphaText marker (the
 * second part), each up to the next tag. The answer is "translation+second part"; a failure comes
 * back as the exception's text.
 */
public class TranslationParser {

    /**
     * The translation service's address: the one setting that runs and tests point elsewhere.
     */
    public static String sServiceUrl = System.getProperty("translation.service.url", "https://translate.google.com/m");

    private static final int TIMEOUT_MS = 10000;

    public String getTranslation(String text, String toCode, String fromCode, String nativeText, String alphaText) {
        return fetch(text, toCode, fromCode, nativeText, alphaText);
    }

    public String getdictionaryTranslation(String word, String toCode, String fromCode, String nativeText, String alphaText) {
        return fetch(word, toCode, fromCode, nativeText, alphaText);
    }

    private String fetch(String text, String toCode, String fromCode, String nativeText, String alphaText) {
        try {
            URL url = new URL(sServiceUrl + "?sl=" + URLEncoder.encode(fromCode, "UTF-8")
                    + "&tl=" + URLEncoder.encode(toCode, "UTF-8")
                    + "&q=" + URLEncoder.encode(text, "UTF-8"));
            return parse(download(url), nativeText, alphaText);
        } catch (Exception e) {
            return e.toString();
        }
    }

    /**
     * The body of the answer at the address, read as UTF-8.
     */
    static String download(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) > 0) {
                body.write(buffer, 0, length);
            }
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    static String parse(String page, String nativeText, String alphaText) {
        return partAfter(page, nativeText) + "+" + partAfter(page, alphaText);
    }

    private static String partAfter(String page, String marker) {
        int start = page.indexOf(marker);
        if (start < 0) {
            return "";
        }
        start += marker.length();
        int end = page.indexOf('<', start);
        return page.substring(start, end < 0 ? page.length() : end).trim();
    }
}
