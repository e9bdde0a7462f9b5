/*
 * Plain record of one translation: source and target language names, codes and texts, with an id
 * and a date string, all in public fields; only the list view type is private.
 */
package com.lanlevio.languages.translator.texttospeech.voice.model;

public class TranslationModel {

    public int id;
    public String from;
    public String fromText;
    public String to;
    public String toText;
    public String toCode;
    public String fromCode;
    public String date;

    private int itemViewType;

    public TranslationModel() {
    }

    /**
     * Arguments come in the order from, to, fromText, toText, not in field order; view type
     * becomes 1, while the no-argument constructor leaves it 0.
     */
    public TranslationModel(int id, String from, String to, String fromText, String toText,
                            String toCode, String fromCode, String date) {
        this.id = id;
        this.from = from;
        this.fromText = fromText;
        this.to = to;
        this.toText = toText;
        this.toCode = toCode;
        this.fromCode = fromCode;
        this.date = date;

        this.itemViewType = 1;
    }

    public int getItemViewType() {
        return itemViewType;
    }

    public void setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
    }
}
