/*
 * Mutable holder for one language entry: its display title, flag resource name, language code and
 * short code, plus list-row state (checked flag, position and view type). The string fields start
 * as empty strings, so a Language built with the no-argument constructor returns no null title or
 * code until a setter stores one.
 */
package com.lanlevio.languages.translator.texttospeech.voice.model;

public class Language {
    private String mLangTitle = "";
    private String mFlagRes = "";
    private String mLangCode = "";
    private String mLangShortCode = "";
    private boolean mIsChecked;
    private int position;
    private int mItemViewType;

    public Language() {

    }

    /**
     * Starts unchecked at position 0 with view type 1; the no-argument constructor instead leaves
     * the view type at 0.
     */
    public Language(String langTitle, String flagRes, String langCode, String langShortCode) {
        this.mLangTitle = langTitle;
        this.mFlagRes = flagRes;
        this.mLangCode = langCode;
        this.mIsChecked = false;
        this.mLangShortCode = langShortCode;
        this.position = 0;
        this.mItemViewType = 1;
    }

    public int getItemViewType() {
        return mItemViewType;
    }

    public void setItemViewType(int itemViewType) {
        this.mItemViewType = itemViewType;
    }

    public String getLangShortCode() {
        return mLangShortCode;
    }

    public void setLangShortCode(String langShortCode) {
        this.mLangShortCode = langShortCode;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getLangCode() {
        return mLangCode;
    }

    public void setLangCode(String langCode) {
        this.mLangCode = langCode;
    }

    public String getLangTitle() {
        return mLangTitle;
    }

    public void setLangTitle(String language) {
        this.mLangTitle = language;
    }

    public String getFlagRes() {
        return mFlagRes;
    }

    public void setFlagRes(String flagRes) {
        this.mFlagRes = flagRes;
    }


    public boolean isChecked() {
        return mIsChecked;
    }

    public void setChecked(boolean checked) {
        this.mIsChecked = checked;
    }
}
