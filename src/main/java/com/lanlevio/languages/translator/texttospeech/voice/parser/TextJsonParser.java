package com.lanlevio.languages.translator.texttospeech.voice.parser;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Asks the translation service for a JSON answer with the given request parameters.
 */
public class TextJsonParser {

    /**
     * Returns the service's JSON answer, or null on any failure.
     */
    public JSONObject getJsonForText(ArrayList<NameValuePair> params) {
        try {
            StringBuilder query = new StringBuilder();
            for (NameValuePair param : params) {
                query.append(query.length() == 0 ? "?" : "&")
                        .append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            return new JSONObject(TranslationParser.download(new URL(TranslationParser.sServiceUrl + query)));
        } catch (Exception e) {
            return null;
        }
    }
}
