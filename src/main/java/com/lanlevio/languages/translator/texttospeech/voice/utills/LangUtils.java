/*
 * A fixed table of rows feeds both readers. getLanguagesList builds one Language per row, in table
 * order. getLangNameCodePair maps each title to its short code.
 */
package com.lanlevio.languages.translator.texttospeech.voice.utills;

import com.lanlevio.languages.translator.texttospeech.voice.model.Language;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The languages the app offers: title, flag image (an asset), speech/TTS code and the short code the
 * translation service takes. An empty speech code means no speech input for that language.
 */
public class LangUtils {

    /**
     * Each row is {title, speech code, short code}. The short code also names the flag image, so
     * Chinese gives flags/zh-CN.png under the asset folder. Row order here is the order of the
     * list.
     */
    private static final String[][] LANGUAGES = {
            {"Arabic", "ar-SA", "ar"},
            {"Catalan", "ca-ES", "ca"},
            {"Chinese", "zh-CN", "zh-CN"},
            {"Dutch", "nl-NL", "nl"},
            {"English", "en-US", "en"},
            {"Finnish", "fi-FI", "fi"},
            {"French", "fr-FR", "fr"},
            {"German", "de-DE", "de"},
            {"Hindi", "hi-IN", "hi"},
            {"Hungarian", "hu-HU", "hu"},
            {"Italian", "it-IT", "it"},
            {"Japanese", "ja-JP", "ja"},
            {"Latin", "", "la"},
            {"Norwegian", "nb-NO", "no"},
            {"Polish", "pl-PL", "pl"},
            {"Portuguese", "pt-PT", "pt"},
            {"Romanian", "ro-RO", "ro"},
            {"Russian", "ru-RU", "ru"},
            {"Spanish", "es-ES", "es"},
            {"Swedish", "sv-SE", "sv"},
            {"Turkish", "tr-TR", "tr"},
            {"Urdu", "ur-PK", "ur"},
    };

    public ArrayList<Language> getLanguagesList() {
        ArrayList<Language> list = new ArrayList<>();
        for (String[] language : LANGUAGES) {
            // The Language constructor takes title, flag path, speech code and short code, which
            // differs from the row order.
            list.add(new Language(language[0], "file:///android_asset/flags/" + language[2] + ".png", language[1], language[2]));
        }
        return list;
    }

    /**
     * Language title -> short code.
     */
    public static HashMap<String, String> getLangNameCodePair() {
        // A new map is built on each call. The titles are unique, so no entry overwrites another.
        HashMap<String, String> pairs = new HashMap<>();
        for (String[] language : LANGUAGES) {
            pairs.put(language[0], language[2]);
        }
        return pairs;
    }
}
