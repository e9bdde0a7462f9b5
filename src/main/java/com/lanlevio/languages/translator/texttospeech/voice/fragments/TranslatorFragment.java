/*
 * Translation screen: the user types, dictates or camera-scans text, it is translated on a
 * background task, each result is stored in a translation database, and the newest stored row is
 * shown in a panel with copy, share, speak and clear buttons. The chosen languages live on the
 * host MainActivity and are read again on every use, while TinyDB holds a copy that the swap
 * button reads and rewrites. onCreateView runs init to wire views, onViewCreated opens the
 * database and hides the panel, and onDestroyView closes it again. GetTranslationTask hands the
 * input and the nativeText/alphaText markers to TranslationParser. It then saves the result and
 * reloads the panel. Speech goes through a MediaPlayer built on a worker thread, guarded by the
 * isPlaying flag.
 */
package com.lanlevio.languages.translator.texttospeech.voice.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlevio.languages.translator.texttospeech.voice.activities.CameraActivity;
import com.lanlevio.languages.translator.texttospeech.voice.activities.MainActivity;
import com.lanlevio.languages.translator.texttospeech.voice.app.Constants;
import com.lanlevio.languages.translator.texttospeech.voice.databases.DatabaseClassTranslation;
import com.lanlevio.languages.translator.texttospeech.voice.databases.TinyDB;
import com.lanlevio.languages.translator.texttospeech.voice.model.Language;
import com.lanlevio.languages.translator.texttospeech.voice.model.TranslationModel;
import com.lanlevio.languages.translator.texttospeech.voice.parser.TextJsonParser;
import com.lanlevio.languages.translator.texttospeech.voice.parser.TranslationParser;
import com.lanlevio.languages.translator.texttospeech.voice.translation.R;
import com.lanlevio.languages.translator.texttospeech.voice.utills.Connectivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import permission.auron.com.marshmallowpermissionhelper.PermissionResult;

/**
 * Every use of getContext() is cast to MainActivity, so this fragment must be hosted by
 * MainActivity or those casts throw ClassCastException.
 */
public class TranslatorFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "TranslatorFragment";

    /**
     * Request codes that let onActivityResult tell a speech-recognition result from a camera OCR
     * result; the two values must stay different.
     */
    public static final int TRANSLATION_MIC = 222;
    public static final int REQUEST_OCR = 333;

    private ImageView imgIcSwitchLangs;
    private View mRootView;
    private EditText text;
    private Button translate;
    private ListView translationListView;
    /**
     * A new player is created for each speakOut call, and the previous one is released first;
     * onDestroy releases the last one.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Shown in place of the translate button while GetTranslationTask runs, and swapped back in
     * onPostExecute.
     */
    private View translatePro = null;
    /**
     * True from the moment speakOut starts a fetch until playback completes, errors or throws;
     * while true, further speak taps only show a toast.
     */
    private boolean isPlaying = false;
    private TextView mTvFromLangName;
    private TextView mTvToLangName;
    private RelativeLayout mLayoutTo;
    /**
     * Opened in onViewCreated and closed in onDestroyView, so it is open only while the view
     * exists.
     */
    private DatabaseClassTranslation translationDB;
    private LayoutInflater inflater;
    /**
     * The row currently shown in the result panel; null means the panel is hidden. Copy and share
     * read its toText, so they rely on the panel being visible.
     */
    private TranslationModel mCurrentTranslationModel;
    private TextView toText;
    private ClipboardManager myClipboard;

    public TranslatorFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.fragment_translator, container, false);

        // init looks up every view inside mRootView, so it must run after the inflate above.
        init();


        return mRootView;
    }

    private void init() {
        translate = mRootView.findViewById(R.id.translate);
        translatePro = mRootView.findViewById(R.id.translatePro);
        mTvFromLangName = mRootView.findViewById(R.id.tvFromTranslatorFragment);
        mTvToLangName = mRootView.findViewById(R.id.tvToTranslatorFragment);
        text = mRootView.findViewById(android.support.v4.R.id.text);
        toText = mRootView.findViewById(R.id.toText);
        mLayoutTo = mRootView.findViewById(R.id.layoutToTranslatedContainer);

        inflater = LayoutInflater.from(getContext());

        translate.setOnClickListener(this);
        mTvFromLangName.setOnClickListener(this);
        mTvToLangName.setOnClickListener(this);
        // These ids are routed through onClick below; the result-panel buttons get their own
        // listeners in setClickListeners.
        mRootView.findViewById(R.id.ocr).setOnClickListener(this);
        mRootView.findViewById(R.id.ivdeleteWords).setOnClickListener(this);
        mRootView.findViewById(R.id.ivTraMic).setOnClickListener(this);

        // Default markers passed to TranslationParser. GetClassText puts back these same values
        // when its response is null or cannot be read.
        nativeText = "class=\"t0\">";
        alphaText = "class=\"o1\">";
        // preloadData writes to the two language labels, so it must follow their lookups above.
        preloadData();


    }

    private void preloadData() {
        // Reads the current selections straight from MainActivity, which must already hold
        // non-null languages here.
        mTvFromLangName.setText(((MainActivity) getContext()).mFromSelectedLang.getLangTitle());
        mTvToLangName.setText(((MainActivity) getContext()).mToSelectedLang.getLangTitle());

        // Starting value of the counter that onClick decrements on each translate tap.
        mTransAdInterval = FirebaseRemoteConfig.getInstance().getDouble("ad_position_translate_ad_interval");
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The copy handler checks this for null before using it.
        myClipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        translationDB = new DatabaseClassTranslation(getContext());
        // Must be open before a GetTranslationTask finishes, because onPostExecute inserts into it
        // and reads it back.
        translationDB.open();
        // Passing null hides the result panel and also wires the panel's buttons for the first
        // time.
        updateTranslatedView(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Opened again in onViewCreated when the view comes back.
        translationDB.close();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroyView does not touch the player, so speech that started can keep playing while
        // the view is rebuilt, until the fragment itself is destroyed.
        releaseMediaPlayer();
    }

    /**
     * Stores the model, then either shows the panel with toText rendered as HTML or hides it when
     * the model is null; in both cases it rewires the panel buttons.
     */
    private void updateTranslatedView(TranslationModel translationModel) {
        mCurrentTranslationModel = translationModel;
        if (mCurrentTranslationModel != null) {
            mLayoutTo.setVisibility(View.VISIBLE);
            // Lets a long translation scroll inside the TextView instead of being cut off.
            toText.setMovementMethod(new ScrollingMovementMethod());
            // The overload that takes a flag exists only from API 24; older devices use the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                toText.setText(Html.fromHtml(mCurrentTranslationModel.toText, Html.FROM_HTML_MODE_COMPACT));
            } else {
                toText.setText(Html.fromHtml(mCurrentTranslationModel.toText));
            }
        } else {
            mLayoutTo.setVisibility(View.GONE);
        }
        // Runs on every update; each call replaces the previous listeners with equivalent ones.
        setClickListeners();
    }

    /**
     * Wires the result-panel and language-row buttons. The catch swallows any exception, so if one
     * view is missing, the listeners after it are left unset.
     */
    private void setClickListeners() {
        try {
            mRootView.findViewById(R.id.toCopy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (myClipboard != null) {
                        // Copies the model's stored string, not the rendered text in toText, so
                        // any HTML markup in it is copied as it stands.
                        ClipData myClip = ClipData.newPlainText("text", mCurrentTranslationModel.toText);
                        myClipboard.setPrimaryClip(myClip);
                        Toast.makeText(view.getContext(), "Text Copied", Toast.LENGTH_SHORT).show();

                    }
                }
            });
            mRootView.findViewById(R.id.toshare).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, mCurrentTranslationModel.toText);
                    sendIntent.setType("text/plain");
                    // Only opens the chooser when some app can handle ACTION_SEND, which avoids an
                    // ActivityNotFoundException.
                    if (sendIntent.resolveActivity(getContext().getPackageManager()) != null) {
                        startActivity(Intent.createChooser(sendIntent, "Share Text"));
                    }
                }
            });
            mRootView.findViewById(R.id.toSpeak).setOnClickListener(view -> {
                // Speaks the rendered, trimmed text of the result view using the target language's
                // code.
                speakOut(toText.getText().toString().trim(), ((MainActivity) getContext()).mToSelectedLang.getLangCode());
            });
            mRootView.findViewById(R.id.imgIcSwitchLangs).setOnClickListener(view -> {
                switchLanguages();
            });
            mRootView.findViewById(R.id.imgIcFromSpeak).setOnClickListener(view -> {
                // An empty input field only shows a toast, and nothing is fetched.
                if (!TextUtils.isEmpty(text.getText())) {
                    speakOut(text.getText().toString().trim(), ((MainActivity) getContext()).mFromSelectedLang.getLangCode());
                } else {

                    Toast.makeText(getContext(), "Please type something", Toast.LENGTH_SHORT).show();
                }
            });
            mRootView.findViewById(R.id.toDelete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hides the panel only; the saved row stays in the database.
                    updateTranslatedView(null);
                }
            });
        } catch (Exception ex) {
        }
    }

    /**
     * Swaps the pair by reading TinyDB rather than MainActivity: the stored source becomes the
     * target and the stored target becomes the source. Example: stored from=English, to=French
     * gives from=French, to=English. The labels are updated and the swapped pair is written back,
     * so a second tap swaps again. The swap is only correct while the TinyDB keys match
     * MainActivity's current choice.
     */
    private void switchLanguages() {
        ((MainActivity) getContext()).mToSelectedLang = (Language) TinyDB.getInstance(getContext()).getObject("DB_FROM_LANG_KEY", Language.class);
        ((MainActivity) getContext()).mFromSelectedLang = (Language) TinyDB.getInstance(getContext()).getObject("DB_TO_LANG_KEY", Language.class);

        updateFromText(((MainActivity) getContext()).mFromSelectedLang);
        updateToText(((MainActivity) getContext()).mToSelectedLang);

        TinyDB.getInstance(getContext()).putObject("DB_TO_LANG_KEY", ((MainActivity) getContext()).mToSelectedLang);
        TinyDB.getInstance(getContext()).putObject("DB_FROM_LANG_KEY", ((MainActivity) getContext()).mFromSelectedLang);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvFromTranslatorFragment:
                ((MainActivity) getContext()).initLangListAdapter(false);
                break;

            case R.id.tvToTranslatorFragment:
                ((MainActivity) getContext()).initLangListAdapter(true);
                break;
            case R.id.translate:
                // An empty field shows a toast and returns before the counter changes or any
                // request is made.
                String txt = text.getText().toString();
                if (TextUtils.isEmpty(txt)) {
                    Toast.makeText(getContext(), "Please type something!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The counter drops by one on each non-empty translate tap and is reloaded from
                // remote config when it lands exactly on 0. Example: a config value of 3 goes 2,
                // 1, 0, then reloads to 3. A start of 0 goes -1, -2 and so on, and a fractional
                // value like 2.5 goes 1.5, 0.5, -0.5, so neither ever reloads.
                if (mTransAdInterval != 0) {
                    mTransAdInterval = mTransAdInterval - 1;
                } else {
                    mTransAdInterval = mTransAdInterval - 1;
                }

                if (mTransAdInterval == 0) {
                    mTransAdInterval = FirebaseRemoteConfig.getInstance().getDouble("ad_position_translate_ad_interval");
                }
                translateText(txt);
                break;

            case R.id.ivdeleteWords:
                try {
                    text.setText("");
                } catch (Exception ex) {
                }
                break;

            case R.id.ivTraMic:
                try {
                    // An empty language code means recognition is not offered for that language.
                    // Any exception in this branch is swallowed and the tap does nothing.
                    String langCodeFrom = ((MainActivity) getContext()).mFromSelectedLang.getLangCode();
                    if (langCodeFrom.equals("")) {
                        Toast.makeText(getContext(), "No Speech Recognition for this language.", Toast.LENGTH_SHORT).show();
                    } else {
                        PackageManager pm = getContext().getPackageManager();
                        // Asks the package manager whether any activity handles speech recognition
                        // before launching one, so a missing engine shows a dialog instead of
                        // crashing.
                        List<ResolveInfo> list = pm.queryIntentActivities(
                                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);

                        if (list.size() != 0) {
                            Intent intent = new Intent(
                                    RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, langCodeFrom);
                            intent.putExtra(
                                    RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                            intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                                    "Voice Recognition Recording...");
                            // Only one result is requested, and onActivityResult reads index 0.
                            intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
                            startActivityForResult(intent, TRANSLATION_MIC);

                        } else {
                            AlertDialog alertDialog = new AlertDialog.Builder(
                                    getContext()).create();
                            alertDialog.setTitle("Warning!");
                            alertDialog.setMessage("Voice Recognition Engine on Your Device is Not Active");
                            alertDialog.setButton(
                                    AlertDialog.BUTTON_POSITIVE, "OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            if (dialog != null) {
                                                dialog.dismiss();
                                            }
                                        }
                                    });
                            alertDialog.show();
                        }
                    }
                } catch (Exception ex) {
                }
                break;

            case R.id.ocr:
                // OCR is offered only for source-language titles accepted by canReadText. The
                // camera opens only after MainActivity's permission helper reports a grant, and
                // both denial callbacks do nothing.
                if (canReadText(((MainActivity) getContext()).mFromSelectedLang.getLangTitle())) {
                    ((MainActivity) getContext()).getCameraPermission(new PermissionResult() {
                        @Override
                        public void permissionGranted() {
                            // CameraActivity hands its text back under the extra "Result", which
                            // onActivityResult reads.
                            startActivityForResult(new Intent(getContext(), CameraActivity.class), REQUEST_OCR);
                        }

                        @Override
                        public void permissionDenied() {

                        }

                        @Override
                        public void permissionForeverDenied() {

                        }
                    });
                } else {
                    Toast.makeText(getContext(), "Not supported for this language!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Hides the keyboard, then starts the task only when both connectivity checks pass. The task
     * reads the input field itself, not txt, so callers must put the text in the field first, as
     * the mic path does.
     */
    private void translateText(String txt) {
        InputMethodManager imm = (InputMethodManager) getContext().getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
        }
        if (!TextUtils.isEmpty(txt)) {
            // Both the connection state and the reachability check must pass; otherwise only a
            // toast is shown.
            if (Connectivity.isConnected(getContext()) && Connectivity.IsNetAvailable()) {
                new GetTranslationTask().execute();
            } else {
                Toast.makeText(getContext(), "No internet connection!", Toast.LENGTH_SHORT).show();
            }

        }
    }

    // text speak
    private void speakOut(final String text, final String langCode) {
        // One playback at a time: when isPlaying is set, the call only shows a toast. Otherwise
        // the flag is set and a worker thread builds a player for a Google Translate speech URL
        // made from the text and language code.
        try {
            if (isPlaying) {
                Toast.makeText(getContext(), "Please wait", Toast.LENGTH_SHORT).show();
                return;
            } else {
                if (Connectivity.isConnected(getContext()) && Connectivity.IsNetAvailable()) {
                    isPlaying = true;
                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Uri.encode percent-encodes the text, so spaces, '&' or '=' in it
                            // cannot break the query string.
                            String escapedString = "&q=" + Uri.encode(text);
                            // Frees any earlier player before replacing the field, so only one
                            // native player is held at a time.
                            releaseMediaPlayer();
                            mediaPlayer = new MediaPlayer();
                            try {
                                mediaPlayer.setDataSource(getContext(), Uri.parse("https://translate.google.com/translate_tts?ie=UTF-8" + escapedString + "&tl=" + langCode + "&client=tw-ob"));
                                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mediaPlayer) {
                                        mediaPlayer.start();
                                    }
                                });
                                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mediaPlayer) {
                                        // The flag is cleared here and in the error paths, which
                                        // is what allows the next speak request.
                                        isPlaying = false;
                                    }
                                });
                                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                    @Override
                                    public boolean onError(MediaPlayer mp, int what, int extra) {
                                        isPlaying = false;
                                        // Returning false tells MediaPlayer the error was not
                                        // handled, so it also calls the completion listener, which
                                        // clears the flag again.
                                        return false;
                                    }
                                });
                                // prepare() blocks while the stream is fetched, which is why this
                                // whole block runs on the worker thread and not the main thread.
                                mediaPlayer.prepare();
                            } catch (Exception ex) {
                                isPlaying = false;
                                ex.printStackTrace();
                            }
                        }
                    });
                    t.start();
                } else {
                    isPlaying = false;
                    Toast.makeText(getContext(), "No internet connection!", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception ignored) {
            // Any exception before the thread starts also clears the flag, so the speak buttons do
            // not stay locked.
            isPlaying = false;
        }
    }

    /**
     * Case-insensitive match of the language title against a fixed list of 16 names. Any other
     * title, including an empty one, returns false. The check uses the title, not the code, so
     * renaming a title changes the result.
     */
    private boolean canReadText(String langTitle) {
        return langTitle.equalsIgnoreCase("English") || langTitle.equalsIgnoreCase("Catalan") ||
                langTitle.equalsIgnoreCase("Dutch") || langTitle.equalsIgnoreCase("Finnish") ||
                langTitle.equalsIgnoreCase("French") || langTitle.equalsIgnoreCase("German") ||
                langTitle.equalsIgnoreCase("Hungarian") || langTitle.equalsIgnoreCase("Italian") ||
                langTitle.equalsIgnoreCase("Latin") || langTitle.equalsIgnoreCase("Norwegian") ||
                langTitle.equalsIgnoreCase("Polish") || langTitle.equalsIgnoreCase("Portuguese") ||
                langTitle.equalsIgnoreCase("Romanian") || langTitle.equalsIgnoreCase("Spanish") ||
                langTitle.equalsIgnoreCase("Swedish") || langTitle.equalsIgnoreCase("Turkish");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Takes the first recognised phrase, puts it in the field with the cursor at the end, and
        // translates it at once. Because the task reads the field, setting it first is required.
        if (requestCode == TRANSLATION_MIC && resultCode == Activity.RESULT_OK
                && null != data) {


            ArrayList<String> results = data
                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            String spokenText = results.get(0);
            text.setText(spokenText);
            text.setSelection(text.length());
            translateText(spokenText);
        }
        // A camera result only fills the field and does not translate it; a missing or empty
        // result shows a toast instead.
        if (requestCode == REQUEST_OCR && resultCode == Activity.RESULT_OK && null != data) {
            String result = data.getStringExtra("Result");
            if (result != null && !TextUtils.isEmpty(result)) {
                text.setText(result);
            } else {
                Toast.makeText(getContext(), "Failed to read text", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Changes only the label; the selected languages on MainActivity are set by the caller.
     */
    public void updateToText(Language text) {
        mTvToLangName.setText(text.getLangTitle());

    }

    public void updateFromText(Language text) {
        mTvFromLangName.setText(text.getLangTitle());
    }


    /**
     * stop() is called only while playing; reset and release free the native player, and nulling
     * the field makes the next call skip this block.
     */
    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class GetTranslationTask extends AsyncTask<Void, Void, Void> {
        /**
         * Source is the text that gets shown and saved; Result holds the part after the last "+"
         * and is filled but not read by the code here.
         */
        String Source;
        String Result;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            translate.setVisibility(View.GONE);
            translatePro.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(Void... params) {

            // The target short code is passed before the source short code, together with the
            // marker strings as they stand when the task runs.
            String query = new TranslationParser()
                    .getTranslation(
                            text.getText().toString(),
                            ((MainActivity) getContext()).mToSelectedLang.getLangShortCode(),
                            ((MainActivity) getContext()).mFromSelectedLang.getLangShortCode(),
                            nativeText, alphaText);

            // The parser returns the translation and a second part joined by "+", so only the
            // last "+" splits them, and a "+" in the translation stays. The first piece becomes
            // Source, the one shown and saved. A missing piece falls back to "" rather than null.
            String results[] = query.split("\\+(?=[^+]*$)");

            // Example: "a+b+c" splits into "a+b" and "c"; a query with no "+" gives one piece, so
            // Result falls back to "".
            if (results.length > 0) {
                Source = results[0];
            } else {
                Source = "";
            }

            if (results.length > 1) {
                Result = results[1];
            } else {
                Result = "";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Restores the translate button whether or not the result is saved.
            translatePro.setVisibility(View.GONE);
            translate.setVisibility(View.VISIBLE);
            String str = "";
            try {
                str = Source;

                Log.i("source", Source);
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            if (translationDB != null) {
                try {
                    // Text containing "java.net.unknownhostexception" (any case) is treated as a
                    // failed lookup: it is neither saved nor shown, and the panel keeps its
                    // previous content.
                    if (translationDB != null
                            && !str.toLowerCase().contains(
                            "java.net.unknownhostexception")) {
                        // The timestamp is formatted from this pattern string and stored with the
                        // row.
                        String todaysdate = Constants.GetCustomDate("dd-MM-yyyy hh:mma");
                        translationDB.insertResult(((MainActivity) getContext()).mFromSelectedLang.getLangTitle(),
                                ((MainActivity) getContext()).mToSelectedLang.getLangTitle(),
                                text.getText().toString(), str,
                                ((MainActivity) getContext()).mFromSelectedLang.getLangCode(),
                                ((MainActivity) getContext()).mToSelectedLang.getLangCode(),
                                todaysdate);
                        // The panel is filled from the newest database row, not from str directly,
                        // so what is shown is exactly what was saved. Any exception here is
                        // swallowed and leaves the panel unchanged.
                        updateTranslatedView(translationDB.getLastTranslation());
                    }
                } catch (Exception ignored) {

                }
            }


        }
    }

    /**
     * Countdown value taken from remote config; see the translate case in onClick.
     */
    private double mTransAdInterval = 0;

    /**
     * Markers passed to TranslationParser on every translation. init sets the defaults, and
     * GetClassText can replace them with values from its response.
     */
    private String nativeText = "";
    private String alphaText = "";
    /**
     * Request parameters for GetClassText. It sends this list as it stands.
     */
    private ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(1);

    /**
     * Sends params through TextJsonParser in the background and, on the main thread, copies
     * "lang1" and "lang2" from the JSON into nativeText and alphaText.
     */
    @SuppressLint("StaticFieldLeak")
    private class GetClassText extends AsyncTask<Void, String, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected JSONObject doInBackground(Void... arg0) {
            TextJsonParser textJsonParser = new TextJsonParser();

            return textJsonParser.getJsonForText(params);

        }

        @Override
        protected void onPostExecute(JSONObject result) {

            try {
                if (result != null) {

                    // getString throws JSONException when a key is missing. If "lang1" is read but
                    // "lang2" is missing, the catch below resets both, so the two markers never
                    // end up half updated.
                    nativeText = result.getString("lang1");
                    alphaText = result.getString("lang2");

                    Log.i("nativeText", nativeText);
                    Log.i("alphaText", alphaText);

                } else {
                    nativeText = "class=\"t0\">";
                    alphaText = "class=\"o1\">";
                }

            } catch (JSONException e) {
                nativeText = "class=\"t0\">";
                alphaText = "class=\"o1\">";
                e.printStackTrace();
            }

        }
    }

}
