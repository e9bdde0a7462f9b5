/*
 * Shows a searchable word list backed by DatabaseClassDictionary and opens a translation dialog
 * for a tapped word. Typing, or a voice result written into the search field, runs the adapter's
 * filter, whose query provider asks the database for matching rows. Tapping a row builds a new
 * dialog and fills in the word by the row's _id. The dialog's translate button starts
 * GetDictionaryTask, which sends the word and the chosen language's code to TranslationParser and
 * shows the parsed text. The dialog views and the tapped cursor live in fields shared by
 * onClickDictionaryItem and the task, so the task writes into whichever dialog was opened last.
 */
package com.lanlevio.languages.translator.texttospeech.voice.fragments;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlevio.languages.translator.texttospeech.voice.activities.MainActivity;
import com.lanlevio.languages.translator.texttospeech.voice.databases.DatabaseClassDictionary;
import com.lanlevio.languages.translator.texttospeech.voice.model.Language;
import com.lanlevio.languages.translator.texttospeech.voice.parser.TranslationParser;
import com.lanlevio.languages.translator.texttospeech.voice.translation.R;
import com.lanlevio.languages.translator.texttospeech.voice.utills.AdsUtil;
import com.lanlevio.languages.translator.texttospeech.voice.utills.Connectivity;
import com.lanlevio.languages.translator.texttospeech.voice.utills.LangUtils;
import com.google.android.gms.ads.AdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DictionaryFragment extends Fragment implements View.OnClickListener {


    /**
     * Request code for the speech recognizer; onActivityResult only acts on results carrying this
     * code.
     */
    public static final int DICTIONARY_MIC = 111;
    public static final String TAG = "DictionaryFragment";
    private EditText etDictionary;
    private ListView dictionaryListView;
    private DatabaseClassDictionary dictionaryDB;
    private View mRootView;
    private SimpleCursorAdapter simpleCursorAdapter;
    /**
     * Starts out null, is replaced with the database cursor in onResume and with the tapped row in
     * onClickDictionaryItem, and is checked for null by GetDictionaryTask before it translates.
     */
    private Cursor cursor;
    /**
     * Rebuilt on every row tap, so it always refers to the most recently opened dialog.
     */
    public AlertDialog dialog;
    private TextView tvSelectLang;
    private Button mBtnDialogTranslate;
    private AdView mAdViewDialog;
    private TextView tvTranslation;
    private TextView mTvWord;
    private ProgressBar dialogtranslatePro;
    private TextToSpeech tts;
    private ClipboardManager myClipboard;
    /**
     * Both markup strings are assigned in init and only read by GetDictionaryTask.
     */
    private String nativeText = "";
    private String alphaText = "";
    /**
     * Countdown loaded from remote config. Each translate tap subtracts one, and it is reloaded
     * when it reaches exactly zero: with a value of 3, taps give 2, 1, then 0, which is reset to
     * 3.
     */
    private double mTransAdInterval = 0;
    /**
     * Set to true when the language picker is opened from the dialog, which dismisses the dialog
     * first.
     */
    public boolean isDialogHided = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated before init runs, because init looks up every view through mRootView.
        mRootView = inflater.inflate(R.layout.fragment_dictionary, container, false);
        myClipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);

        init();
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void init() {
        etDictionary = mRootView.findViewById(R.id.etsearch);
        etDictionary.setFocusable(true);
        dictionaryListView = mRootView.findViewById(R.id.lvFav);
        dictionaryListView.setFastScrollEnabled(true);
        dictionaryListView.setTextFilterEnabled(true);

        // Any exception from createDataBase becomes an Error, so the fragment cannot run without
        // its database.
        dictionaryDB = new DatabaseClassDictionary(getContext());
        try {
            dictionaryDB.createDataBase();
        } catch (Exception ie) {
            throw new Error("Unable to create database");
        }

        try {
            // The cursor field is still null here, so the list starts empty and gets its rows only
            // once the filter runs.
            simpleCursorAdapter = new SimpleCursorAdapter(getContext(), R.layout.dictionary_row_item, cursor,
                    new String[]{"lang_from"}, new int[]{R.id.tvTitle});
            dictionaryListView.setAdapter(simpleCursorAdapter);
            simpleCursorAdapter.setFilterQueryProvider(new FilterQueryProvider() {
                public Cursor runQuery(CharSequence str) {
                    String val = str.toString();
                    // An empty query calls the two-argument getMatchingWords with 500, while any
                    // typed text goes to the one-argument form.
                    if (TextUtils.isEmpty(str)) {
                        return dictionaryDB.getMatchingWords(val, 500);
                    } else {
                        return dictionaryDB.getMatchingWords(val);
                    }
                }
            });

            // Half a second after setup, filtering on the empty string fills the list through the
            // empty-query branch above.
            new Handler().postDelayed(() -> {
                simpleCursorAdapter.getFilter().filter("");

            }, 500);


        } catch (Exception e) {
            Toast.makeText(getContext(), e + "", Toast.LENGTH_LONG).show();
        }

        mRootView.findViewById(R.id.ivDicMic).setOnClickListener(this);
        dictionaryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View v, int position, long id) {
                onClickDictionaryItem(listView, position);

            }
        });

        // The engine initialises asynchronously; the rate and US locale are only applied if onInit
        // reports SUCCESS.
        tts = new TextToSpeech(getContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    tts.setSpeechRate(2);
                    tts.setLanguage(Locale.US);
                    tts.setSpeechRate(0.8f);
                }

            }
        });

        // Markup fragments handed to the parser in GetDictionaryTask along with each word.
        nativeText = "class=\"t0\">";
        alphaText = "class=\"o1\">";
        mTransAdInterval = FirebaseRemoteConfig.getInstance().getDouble("ad_position_translate_ad_interval");
        setListener();
    }
    /**
     * Holds the pulse animation of the current dialog's translate button, so that the button's
     * click handler can end it.
     */
    AnimatorSet set;

    /**
     * Scales the view to 75% on both axes and back over one-second halves, repeating forever until
     * the set is ended.
     */
    private void animation(View view) {
        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(view,
                "scaleX", 0.75f);
        scaleDownX.setRepeatMode(ObjectAnimator.REVERSE);
        scaleDownX.setRepeatCount(ObjectAnimator.INFINITE);
        scaleDownX.setDuration(1000);
        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(view,
                "scaleY", 0.75f);
        scaleDownY.setRepeatMode(ObjectAnimator.REVERSE);
        scaleDownY.setRepeatCount(ObjectAnimator.INFINITE);
        scaleDownY.setDuration(1000);
        set = new AnimatorSet();
        set.playTogether(scaleDownX, scaleDownY);
        set.start();
    }

    private void setListener() {
        // Only onTextChanged does work: on each edit it reattaches the adapter and filters on the
        // new text.
        etDictionary.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                dictionaryListView.setAdapter(simpleCursorAdapter);
                simpleCursorAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivDicMic:
                try {
                    // The speech intent is sent only if at least one activity can handle it;
                    // otherwise a warning dialog is shown. Any exception in this block is
                    // swallowed.
                    PackageManager pm = getContext().getPackageManager();
                    List<ResolveInfo> activities = pm.queryIntentActivities(
                            new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
                    if (activities.size() != 0) {
                        Intent speechIntent = new Intent(
                                RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                        speechIntent.putExtra(
                                RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                        speechIntent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                                "Voice Recognition Recording...");
                        // Only one result is requested, and onActivityResult reads element 0.
                        speechIntent.putExtra(
                                RecognizerIntent.EXTRA_MAX_RESULTS, 1);
                        startActivityForResult(speechIntent,
                                DICTIONARY_MIC);
                    } else {
                        final AlertDialog alertDialog = new AlertDialog.Builder(
                                getContext()).create();
                        alertDialog.setTitle("Warning!");
                        alertDialog
                                .setMessage("Voice Recognition Engine on Your Device is Not Active");
                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                                "OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                    }
                                });
                        alertDialog.show();
                    }
                } catch (Exception e) {
                }
                break;
        }
    }

    /**
     * tvSelectLang is assigned only in onClickDictionaryItem, so this needs a dialog to have been
     * opened before it is called.
     */
    public void updateSelectedLang(Language language) {
        tvSelectLang.setText(language.getLangTitle());
    }

    private void onClickDictionaryItem(final AdapterView<?> listView, final int position) {
        // The tapped row's cursor replaces the field. It is read below for _id, and
        // GetDictionaryTask checks it for null.
        cursor = (Cursor) listView.getItemAtPosition(position);
        // Each tap inflates a new layout and overwrites the shared view fields that
        // GetDictionaryTask later reads.
        final View dialogLayout = LayoutInflater.from(
                getContext()).inflate(R.layout.dialog_dictionary, null, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(dialogLayout);
        builder.setCancelable(true);
        dialog = builder.create();

        tvSelectLang = dialogLayout.findViewById(R.id.tvSelectLangDialogDic);
        mAdViewDialog = dialogLayout.findViewById(R.id.adViewBanner);
        ArrayAdapter srcAdapter = ArrayAdapter.createFromResource(getContext(), R.array.lang_array, R.layout.spinner_item);
        srcAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        tvTranslation = dialogLayout.findViewById(R.id.tvToSpinishn);
        dialogtranslatePro = dialogLayout.findViewById(R.id.dialogtranslatePro);
        mTvWord = dialogLayout.findViewById(R.id.tvFromSpinishn);

        dialogLayout.findViewById(R.id.imgIcCloseDialog).setOnClickListener(v -> {
            dialog.dismiss();
        });

        // The label starts from the language MainActivity keeps for the dictionary, and its text
        // is later mapped to a language code by the task.
        tvSelectLang.setText(((MainActivity) getContext()).mDicSelectedLang.getLangTitle());
        // Hands language choice to MainActivity and closes this dialog.
        tvSelectLang.setOnClickListener(v -> {
            ((MainActivity) getContext()).initDicLangListAdapter();
            dialog.dismiss();
            isDialogHided = true;
        });

        mBtnDialogTranslate = dialogLayout.findViewById(R.id.btndialogTranslate);
        // The button pulses until it is tapped; its handler calls set.end() before doing anything
        // else.
        animation(mBtnDialogTranslate);
        mBtnDialogTranslate.setOnClickListener(v -> {
            set.end();
            mTransAdInterval -= 1;
            if (mTransAdInterval == 0) {
                mTransAdInterval = FirebaseRemoteConfig.getInstance().getDouble("ad_position_translate_ad_interval");
            }

            // The task starts only when both connectivity checks pass; otherwise a toast is shown
            // and nothing is requested.
            if (Connectivity.isConnected(getContext()) && Connectivity.IsNetAvailable()) {
                new GetDictionaryTask().execute();
            } else {

                Toast.makeText(getContext(), "No internet connection!", Toast.LENGTH_SHORT).show();
            }
        });

        dialogLayout.findViewById(R.id.imgSpSrc).setOnClickListener(v -> {
            String toSpeak = mTvWord.getText().toString();
            // Speaking is skipped while the engine is already talking or when the word is empty;
            // QUEUE_FLUSH drops any queued speech.
            if (tts != null && !tts.isSpeaking() && !toSpeak.equals("")) {
                tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);

            }
        });
        dialogLayout.findViewById(R.id.share).setOnClickListener(v -> {
            // Sharing is offered only once the translation view has text, and the chooser opens
            // only if some app resolves the send intent.
            if (!TextUtils.isEmpty(tvTranslation.getText())) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, mTvWord.getText()
                        .toString());
                sendIntent.putExtra(Intent.EXTRA_TEXT, tvTranslation.getText()
                        .toString());
                if (sendIntent.resolveActivity(getContext()
                        .getPackageManager()) != null) {
                    startActivity(Intent.createChooser(sendIntent, "Share via"));
                }
            }
        });

        // Copies the translation view's text, not the source word, and does nothing when it is
        // empty.
        dialogLayout.findViewById(R.id.toCopy).setOnClickListener(v -> {
            String toCopy = tvTranslation.getText().toString();
            if (myClipboard != null && !toCopy.equals("")) {
                ClipData myClip = ClipData.newPlainText("text", toCopy);
                myClipboard.setPrimaryClip(myClip);
                Toast.makeText(getContext(), "Text Copied", Toast.LENGTH_SHORT).show();
            }
        });
        if (dictionaryDB != null) {
            // Looks the word up by the tapped row's _id; getColumnIndexOrThrow throws if the
            // cursor lacks that column.
            mTvWord.setText(dictionaryDB.getWord(cursor.getInt(cursor.getColumnIndexOrThrow("_id"))));
        }

        dialog.show();
    }


    /**
     * Asks AdsUtil to fill the given banner under the "ad_banner_dic_dialog" key; both callbacks
     * ignore the outcome.
     */
    private void loadBannerAd(AdView mAdView) {

        AdsUtil.getInstance(getContext()).loadBannerAd(mAdView, "ad_banner_dic_dialog", new AdsUtil.AdsCallBack() {
            @Override
            public void onAdLoaded(String adUnitID) {

            }

            @Override
            public void onAdFailedToLoad(String adUnitID, String error) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reopens the database on every resume and replaces the cursor field with a fresh one from
        // getCursor.
        if (dictionaryDB != null) {
            dictionaryDB.openDataBase();
            cursor = dictionaryDB.getCursor();
        }

        // The keyboard is hidden and then asked to show for the search field, and the window is
        // set to pan instead of resize.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(etDictionary.getWindowToken(), 0);
            imm.showSoftInput(etDictionary, 0);
        }

        ((MainActivity) getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // The field stays unfocusable until the user taps it; the click handler then makes it
        // focusable in touch mode, focuses it and asks for the keyboard.
        etDictionary.setFocusable(false);
        etDictionary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etDictionary.setFocusableInTouchMode(true);
                etDictionary.requestFocus();

                if (imm != null) {
                    imm.showSoftInput(etDictionary, InputMethodManager.SHOW_IMPLICIT);
                }
                ((MainActivity) getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }
        });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results for DICTIONARY_MIC with data are used.
        if (requestCode == DICTIONARY_MIC && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            String spokenText = results.get(0);
            // Setting the text fires the TextWatcher, so the spoken phrase filters the list just
            // as typing would; the cursor is then put at the end.
            etDictionary.setText(spokenText);
            etDictionary.setSelection(etDictionary.length());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The engine is stopped and shut down here, since it is created once per fragment in init.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            Log.d("TAG", "TTS Destroyed");
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class GetDictionaryTask extends AsyncTask<Void, Void, Void> {
        /**
         * Both stay null when doInBackground skips its work because cursor or dictionaryDB is
         * null.
         */
        String Source;
        String Result;

        /**
         * Runs on the UI thread before the work starts, hiding the old translation behind the
         * progress bar.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            tvTranslation.setVisibility(View.INVISIBLE);
            dialogtranslatePro.setVisibility(View.VISIBLE);

        }

        protected Void doInBackground(Void... arg0) {

            if (cursor != null && dictionaryDB != null) {
                TranslationParser translationParser = new TranslationParser();
                // Passes the shown word, the code that LangUtils maps the trimmed language title
                // to, the fixed source "en", and the two markup fragments.
                String str = translationParser.getdictionaryTranslation(
                        mTvWord.getText().toString(),
                        LangUtils.getLangNameCodePair().get(tvSelectLang.getText().toString().trim()),
                        "en", nativeText, alphaText);
                // The parser output is split on its last '+', escaped because split takes a regex.
                // "hola+hello" gives Source "hola" and Result "hello". Missing parts become "".
                String[] translations = str.split("\\+(?=[^+]*$)");
                if (translations.length > 0) {
                    Source = translations[0];
                } else {
                    Source = "";
                }
                if (translations.length > 1) {
                    Result = translations[1];
                } else {
                    Result = "";
                }
            }

            return null;
        }

        /**
         * Switches the progress bar back to the translation view before setting the text.
         * Exceptions from setting or logging are swallowed, so the view switch still happens.
         */
        protected void onPostExecute(Void result) {

            dialogtranslatePro.setVisibility(View.INVISIBLE);
            tvTranslation.setVisibility(View.VISIBLE);
            try {
                tvTranslation.setText(Source);

                Log.i("source", Source);

            } catch (Exception e) {
            }
        }

    }

}
