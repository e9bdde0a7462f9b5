/*
 * Hosts three screens (translator, dictionary, history) as fragments in one container, switched by
 * a bottom navigation bar, plus a side drawer whose single RecyclerView lists languages for either
 * the translator or the dictionary. The translator's from/to languages come from TinyDB at start,
 * default to English and Spanish when nothing is stored, and are saved back on every pick; the
 * chosen languages sit in public fields and are pushed to the fragments when set. Public methods
 * let other classes open the drawer pickers, start a purchase, load interstitials, ask for the
 * camera permission and show the exit dialog. init needs setContentView first, and it selects the
 * translator tab before any drawer can open.
 */
package com.lanlevio.languages.translator.texttospeech.voice.activities;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlevio.languages.translator.texttospeech.voice.adapter.LangListAdapter;
import com.lanlevio.languages.translator.texttospeech.voice.databases.TinyDB;
import com.lanlevio.languages.translator.texttospeech.voice.enums.InterAdsIdType;
import com.lanlevio.languages.translator.texttospeech.voice.fragments.DictionaryFragment;
import com.lanlevio.languages.translator.texttospeech.voice.fragments.HistoryFragment;
import com.lanlevio.languages.translator.texttospeech.voice.fragments.TranslatorFragment;
import com.lanlevio.languages.translator.texttospeech.voice.inapp.InApp;
import com.lanlevio.languages.translator.texttospeech.voice.inapp.InAppCallBack;
import com.lanlevio.languages.translator.texttospeech.voice.model.Language;
import com.lanlevio.languages.translator.texttospeech.voice.translation.R;
import com.lanlevio.languages.translator.texttospeech.voice.utills.AdsUtil;
import com.lanlevio.languages.translator.texttospeech.voice.utills.FacebookAdsUtils;
import com.lanlevio.languages.translator.texttospeech.voice.utills.LangUtils;
import com.lanlevio.languages.translator.texttospeech.voice.utills.RateUsUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;

import permission.auron.com.marshmallowpermissionhelper.ActivityManagePermission;
import permission.auron.com.marshmallowpermissionhelper.PermissionResult;

/**
 * Extends the permission-helper base activity so askCompactPermission is available to
 * getCameraPermission.
 */
public class MainActivity extends ActivityManagePermission {

    private BottomNavigationView mBottomNav;
    private RecyclerView mRecyclerLangList;
    private TranslatorFragment mTranslatorFragment;
    private DictionaryFragment mDictionaryFragment;
    private DrawerLayout drawer;
    private TextView mTvToolbarTitle;
    private FrameLayout mAdContainerBottom;
    private HistoryFragment mHistoryFragment;

    /**
     * Current dictionary language; its stored position is the row the drawer list scrolls to.
     */
    public Language mDicSelectedLang;
    /**
     * Translator source language, saved under DB_FROM_LANG_KEY whenever it changes.
     */
    public Language mFromSelectedLang;
    /**
     * Translator target language, saved under DB_TO_LANG_KEY whenever it changes.
     */
    public Language mToSelectedLang;

    private ArrayList<Language> mLangList;
    private ArrayList<Language> mDicLangList;

    private LangListAdapter mLangListAdapter;
    private LangListAdapter mDicLangListAdapter;

    /**
     * Records which translator side the open drawer is picking for: true for the target, false for
     * the source; read by updateViews and updateRecycler.
     */
    private boolean mIsToLang;

    private ImageView mImgRemoveAd;
    private AdView mAdView;

    private AdView mExitAdView;
    private View mExitAdLayout;

    /**
     * Kept so onActivityResult can pass the store's purchase result to the InApp that started the
     * purchase.
     */
    private InApp mInApp;
    private AnimatorSet mRemoveAdAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Views must be inflated before init, because initView looks them up by id.
        init();
    }

    private void init() {

        initView();
        // Starts loading the exit dialog's banner at launch, so it may already be filled when the
        // user tries to leave.
        loadExitDialogAd();

        mDicLangList = new LangUtils().getLanguagesList();

        int index = 0;
        // The loop does not stop at a match, so if several titles equal Urdu ignoring case, the
        // last one wins; with no match the field stays null.
        for (; index < mDicLangList.size(); index++) {
            Language pojo = mDicLangList.get(index);
            if (pojo.getLangTitle().equalsIgnoreCase("Urdu")) {
                mDicSelectedLang = pojo;
                // The index is stored on the Language so the drawer can later scroll straight to
                // it.
                mDicSelectedLang.setPosition(index);
            }
        }

        if (mDictionaryFragment != null) {
            mDictionaryFragment.updateSelectedLang(mDicSelectedLang);
        }

        mLangList = new LangUtils().getLanguagesList();
        // An empty stored string means no target language has been saved yet, as on first launch;
        // the stored object then comes back with the position it had when saved.
        if (!TextUtils.isEmpty(TinyDB.getInstance(this).getString("DB_TO_LANG_KEY"))) {

            mToSelectedLang = (Language) TinyDB.getInstance(this).getObject("DB_TO_LANG_KEY", Language.class);

        } else {

            index = 0;
            for (; index < mLangList.size(); index++) {
                Language pojo = mLangList.get(index);
                if (pojo.getLangTitle().equalsIgnoreCase("Spanish")) {
                    mToSelectedLang = pojo;
                    mToSelectedLang.setPosition(index);
                }
            }

            // Saves the Spanish default at once, so later launches take the stored branch.
            TinyDB.getInstance(this).putObject("DB_TO_LANG_KEY", mToSelectedLang);
        }

        if (!TextUtils.isEmpty(TinyDB.getInstance(this).getString("DB_FROM_LANG_KEY"))) {

            mFromSelectedLang = (Language) TinyDB.getInstance(this).getObject("DB_FROM_LANG_KEY", Language.class);

        } else {

            index = 0;
            for (; index < mLangList.size(); index++) {
                Language pojo = mLangList.get(index);
                if (pojo.getLangTitle().equalsIgnoreCase("English")) {
                    mFromSelectedLang = pojo;
                    mFromSelectedLang.setPosition(index);
                }
            }

            // Saves the English default in the same way as the target language above.
            TinyDB.getInstance(this).putObject("DB_FROM_LANG_KEY", mFromSelectedLang);
        }

        // Runs last because it selects tab 0, which creates the translator fragment that reads the
        // languages set above.
        initBottomNav();
    }

    /**
     * Inserts ad placeholder rows into a copy of the translator or dictionary list and swaps the
     * copy in as that list. Example with ad_position_lang_list = 5 and 12 languages: a row goes in
     * at 5 (size 13), the next index is 5+5+1 = 11, still below 13, so a second row goes in there
     * (size 14); 17 is past the end, so the loop stops, leaving five languages between ads.
     */
    private void addAdsInList(boolean isTranslatorList) {

        ArrayList<Language> listLang = new ArrayList<>();

        if (isTranslatorList)
            listLang.addAll(mLangList);
        else
            listLang.addAll(mDicLangList);


        // Read as a double from Firebase Remote Config and cut to an int, so a value such as 5.9
        // becomes 5.
        int position = (int) FirebaseRemoteConfig.getInstance().getDouble("ad_position_lang_list");
        int currentPosition = position;
        boolean addAm = false;
        // The size grows with each insert, so the bound is checked against the list that already
        // holds the earlier ad rows.
        while (currentPosition < listLang.size()) {
            Language pojo = new Language();
            // View types alternate FB, AdMob, FB, ... starting with FB for the first ad row.
            if (addAm) {
                pojo.setItemViewType(LangListAdapter.VIEW_TYPE_AM_AD);
                addAm = false;
            } else {
                pojo.setItemViewType(LangListAdapter.VIEW_TYPE_FB_AD);
                addAm = true;
            }

            listLang.add(currentPosition, pojo);
            // The +1 skips over the row just inserted, so each gap holds position languages.
            currentPosition = currentPosition + position + 1;
        }

        if (isTranslatorList)
            mLangList = listLang;
        else
            mDicLangList = listLang;
    }

    private void initView() {

        mTvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        mBottomNav = findViewById(R.id.bottomNavMainActivity);
        mRecyclerLangList = findViewById(R.id.recyclerLangListMainActivity);
        drawer = findViewById(R.id.drawer_layout);
        mAdContainerBottom = findViewById(R.id.adContainerMain);

        mImgRemoveAd = findViewById(R.id.ivRemoveAd);
        mAdView = findViewById(R.id.adViewBanner);

        // Tapping the remove-ads icon starts a purchase with isNativeAdPurchase false.
        mImgRemoveAd.setOnClickListener((View view) -> startInAppPurchase(false));

        animation(mImgRemoveAd);

        // Only drawer closing matters here; the other callbacks are needed by the interface and do
        // nothing.
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View view, float v) { }

            @Override
            public void onDrawerOpened(@NonNull View view) { }

            @Override
            public void onDrawerClosed(@NonNull View view) {

                // Brings back the dictionary fragment's dialog if it was hidden for the drawer,
                // and only while the dictionary tab is selected. The flag is cleared before show
                // so a second close does not show it again.
                if (mDictionaryFragment != null && mBottomNav.getSelectedItemId() == R.id.menuItemDictionary && mDictionaryFragment.dialog != null && mDictionaryFragment.isDialogHided) {
                    mDictionaryFragment.isDialogHided = false;
                    mDictionaryFragment.dialog.show();
                }
            }

            @Override
            public void onDrawerStateChanged(int i) { }
        });
    }

    /**
     * Opens the drawer for the dictionary language picker. The layout manager and adapter are
     * built only on the first call; the adapter is shown again on every call.
     */
    public void initDicLangListAdapter() {

        openDrawer();

        if (mDicLangListAdapter == null) {

            mRecyclerLangList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

            mDicLangListAdapter = new LangListAdapter(mDicLangList, new LangListAdapter.RecyclerCallBack() {
                @Override
                public void onClickItem(Language pojo, int position) {

                    pojo.setPosition(position);
                    mDicSelectedLang = pojo;

                    if (mDictionaryFragment != null) {
                        mDictionaryFragment.updateSelectedLang(mDicSelectedLang);
                    }

                    mDicLangListAdapter.updateSelectedLang(mDicSelectedLang);
                    mDicLangListAdapter.notifyDataSetChanged();
                    // Scrolls to the row of the picked language; the position comes from the
                    // tapped row.
                    mRecyclerLangList.scrollToPosition(mDicSelectedLang.getPosition());

                    closeDrawer();
                }
            });
        }
        // Both pickers share one RecyclerView, so the adapter must be attached again each time,
        // replacing the translator adapter if that one was showing.
        mRecyclerLangList.setAdapter(mDicLangListAdapter);
              mDicLangListAdapter.updateSelectedLang(mDicSelectedLang);
                mDicLangListAdapter.notifyDataSetChanged();
                mRecyclerLangList.scrollToPosition(mDicSelectedLang.getPosition());
    }

    /**
     * Opens the drawer to pick a translator language; isToLang true picks the target and false the
     * source. As with the dictionary picker, the adapter and layout manager are built once and
     * reattached on each call, and updateRecycler then marks and scrolls to the language of the
     * chosen side.
     */
    public void initLangListAdapter(boolean isToLang) {

        // Must be stored before any row is tapped, because the shared click handler reads it to
        // know which side to change.
        mIsToLang = isToLang;
        openDrawer();

        if (mLangListAdapter == null) {

            mRecyclerLangList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

            mLangListAdapter = new LangListAdapter(mLangList, new LangListAdapter.RecyclerCallBack() {
                @Override
                public void onClickItem(Language pojo, int position) {
                    updateViews(pojo, position);
                }
            });
        }
        mRecyclerLangList.setAdapter(mLangListAdapter);
        updateRecycler();
    }

    /**
     * Builds a new InApp for each call and keeps it in mInApp for onActivityResult. status_premium
     * only refreshes the remove-ads icon from the stored remove_ads flag; status_new_premium
     * restarts the app through SplashActivity and finishes this screen, and any other status is
     * ignored.
     */
    public void startInAppPurchase(boolean isNativeAdPurchase) {

        InApp inApp = new InApp(this, isNativeAdPurchase, new InAppCallBack() {
            @Override
            public void purchaseStatus(String status) {

                if (status.equalsIgnoreCase("status_premium")) {

                    shiftIcRemoveAdsVisibility();

                } else if (status.equalsIgnoreCase("status_new_premium")) {

                    Intent intent = new Intent(MainActivity.this, SplashActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        mInApp = inApp;
        inApp.startSetup();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The store's purchase screen answers under IAB_REQUEST_CODE; other results go on as usual.
        if (mInApp == null || !mInApp.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hides the remove-ads icon when TinyDB's remove_ads flag is true, otherwise shows it.
     */
    private void shiftIcRemoveAdsVisibility() {

        if (TinyDB.getInstance(this).getBoolean("remove_ads"))
            mImgRemoveAd.setVisibility(View.GONE);
        else
            mImgRemoveAd.setVisibility(View.VISIBLE);
    }

    /**
     * Handles a tap in the translator picker: closes the drawer, sets the tapped language with its
     * row index on the side in mIsToLang, pushes it to the translator fragment if that exists,
     * saves it to TinyDB, then refreshes the list.
     */
    private void updateViews(Language pojo, int position) {

        closeDrawer();

        if (mIsToLang) {
            pojo.setPosition(position);
            mToSelectedLang = pojo;

            if (mTranslatorFragment != null)
                mTranslatorFragment.updateToText(mToSelectedLang);

            // Saving the object with its position lets the next launch restore both the language
            // and the row to scroll to.
            TinyDB.getInstance(this).putObject("DB_TO_LANG_KEY", pojo);

        } else {
            pojo.setPosition(position);
            mFromSelectedLang = pojo;

            if (mTranslatorFragment != null)
                mTranslatorFragment.updateFromText(mFromSelectedLang);

            TinyDB.getInstance(this).putObject("DB_FROM_LANG_KEY", pojo);
        }

        updateRecycler();
    }

    /**
     * Marks the chosen side's language in the adapter and scrolls to it; needs mLangListAdapter to
     * exist, which initLangListAdapter ensures before calling it.
     */
    private void updateRecycler() {

        if (mIsToLang) {
            mLangListAdapter.updateSelectedLang(mToSelectedLang);
            mLangListAdapter.notifyDataSetChanged();
            mRecyclerLangList.scrollToPosition(mToSelectedLang.getPosition());

        } else {
            mLangListAdapter.updateSelectedLang(mFromSelectedLang);
            mLangListAdapter.notifyDataSetChanged();
            mRecyclerLangList.scrollToPosition(mFromSelectedLang.getPosition());
        }
    }

    /**
     * Maps the bottom menu items to tabs 0, 1 and 2 and copies the item title into the toolbar.
     */
    private void initBottomNav() {

        mBottomNav.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                mTvToolbarTitle.setText(item.getTitle().toString());

                switch (item.getItemId()) {

                    case R.id.menuItemTranslator:
                        setTabSelection(0, true);
                        break;

                    case R.id.menuItemDictionary:
                        setTabSelection(1, true);
                        break;

                    case R.id.menuItemHistory:
                        setTabSelection(2, true);
                        break;
                }

                // Returning true marks the tapped item as selected in the bar.
                return true;
            }
        });

        // Shows the translator tab at start; without this the container would be empty until the
        // first tap.
        setTabSelection(0, true);
    }


    public void loadFbThenAdmobInter() {

            FacebookAdsUtils facebookAdsUtils = new FacebookAdsUtils(this, new FacebookAdsUtils.FacebookListner() {
                @Override
                public void onFbInterstitialAdClose() { }

                @Override
                public void onFbInterstitialAdFailed() {  }
            }, InterAdsIdType.INTER_HISTORY);
    }

    private void loadAdmobInter() {

        AdsUtil.getInstance(this).loadInterstitialAd("ad_inter_am_history", new AdsUtil.AdsCallBack() {
            @Override
            public void onAdLoaded(String key) { }

            @Override
            public void onAdFailedToLoad(String key, String error) { }
        });

    }

    /**
     * Loads an AdMob interstitial keyed by tab: 0 uses ad_inter_am_translate and any other value
     * ad_inter_am_dictionary.
     */
    public void loadAdmobThenFbInter(int tab) {

        String key;

        if (tab == 0) {
            key = "ad_inter_am_translate";
        } else {
            key = "ad_inter_am_dictionary";
        }

        AdsUtil.getInstance(this).loadInterstitialAd(key, new AdsUtil.AdsCallBack() {
            @Override
            public void onAdLoaded(String key) { }

            @Override
            public void onAdFailedToLoad(String key, String error) { }
        });
    }

    private void loadFbInter(int tab) {

        FacebookAdsUtils facebookAdsUtils = new FacebookAdsUtils(this, new FacebookAdsUtils.FacebookListner() {
            @Override
            public void onFbInterstitialAdClose() { }

            @Override
            public void onFbInterstitialAdFailed() { }
        }, InterAdsIdType.INTER_TRANSLTOR);
    }


    /**
     * Shows one tab's fragment, creating and adding it under its tag on first use and only showing
     * it afterwards. All hide, add and show steps go in one transaction, so the switch is applied
     * as a single change.
     */
    private void setTabSelection(int tab, boolean isHidePreviousFrag) {

        // Selecting the tab already on screen does nothing, so no empty transaction is built.
        if (checkCurrentSelection(tab)) { return; }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        if (isHidePreviousFrag) {

            // Hides every existing fragment first, so only the chosen one stays visible in the
            // shared container.
            hideFragments(transaction);
        }

        switch (tab) {

            case 0:

                if (mTranslatorFragment == null) {
                    mTranslatorFragment = new TranslatorFragment();
                    transaction.add(R.id.fragmentHolderMainActivity, mTranslatorFragment, "TranslatorFragment");
                } else {

                    transaction.show(mTranslatorFragment);
                }

                // Makes the shown fragment the primary navigation fragment, so the fragment
                // manager gives it its back-stack handling.
                transaction.setPrimaryNavigationFragment(mTranslatorFragment);

                break;

            case 1:

                if (mDictionaryFragment == null) {
                    mDictionaryFragment = new DictionaryFragment();
                    transaction.add(R.id.fragmentHolderMainActivity, mDictionaryFragment, "DictionaryFragment");
                } else {

                    transaction.show(mDictionaryFragment);
                }

                transaction.setPrimaryNavigationFragment(mDictionaryFragment);

                break;

            case 2:

                if (mHistoryFragment == null) {
                    mHistoryFragment = new HistoryFragment();
                    transaction.add(R.id.fragmentHolderMainActivity, mHistoryFragment, "HistoryFragment");
                } else {

                    transaction.show(mHistoryFragment);
                    // The history list is rebuilt when the tab is shown again, so entries added
                    // since the last visit appear.
                    mHistoryFragment.setAdapter();
                }

                transaction.setPrimaryNavigationFragment(mHistoryFragment);

                break;
        }

        // Commits even after the state has been saved; in that case the change may be lost if the
        // activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Returns true only when the tab's fragment exists and is visible; a fragment not yet created,
     * or a tab other than 0 to 2, gives false.
     */
    private boolean checkCurrentSelection(int tab) {

        switch (tab) {

            case 0:

                if (mTranslatorFragment != null)
                    return mTranslatorFragment.isVisible();
                else
                    return false;

            case 1:

                if (mDictionaryFragment != null)
                    return mDictionaryFragment.isVisible();
                else
                    return false;

            case 2:

                if (mHistoryFragment != null)
                    return mHistoryFragment.isVisible();
                else
                    return false;

            default:
                return false;
        }
    }

    /**
     * The fields are first reloaded from the fragment manager by tag, so fragments it restored
     * after recreation are found and reused by setTabSelection rather than added twice.
     */
    private void hideFragments(FragmentTransaction ft) {

        mTranslatorFragment = (TranslatorFragment) getSupportFragmentManager().findFragmentByTag("TranslatorFragment");
        mDictionaryFragment = (DictionaryFragment) getSupportFragmentManager().findFragmentByTag("DictionaryFragment");
        mHistoryFragment = (HistoryFragment) getSupportFragmentManager().findFragmentByTag("HistoryFragment");

        if (mTranslatorFragment != null)
            ft.hide(mTranslatorFragment);

        if (mDictionaryFragment != null)
            ft.hide(mDictionaryFragment);

        if (mHistoryFragment != null)
            ft.hide(mHistoryFragment);
    }

    private void animation(View view) {

        // Pulses the view down to half size and back, 1000 ms each way, until the screen is
        // destroyed. Both axes run together, so the shape is kept.
        ObjectAnimator scaleDown = ObjectAnimator.ofFloat(view, "scaleX", 0.5f);
        scaleDown.setRepeatMode(ObjectAnimator.REVERSE);
        scaleDown.setRepeatCount(ObjectAnimator.INFINITE);
        scaleDown.setDuration(1000);

        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(view, "scaleY", 0.5f);
        scaleDownY.setRepeatMode(ObjectAnimator.REVERSE);
        scaleDownY.setRepeatCount(ObjectAnimator.INFINITE);
        scaleDownY.setDuration(1000);

        mRemoveAdAnimation = new AnimatorSet();
        mRemoveAdAnimation.playTogether(scaleDown, scaleDownY);
        mRemoveAdAnimation.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The set repeats forever, so it is cancelled here to stop it running once the screen is
        // gone.
        mRemoveAdAnimation.cancel();
    }

    public void getCameraPermission(PermissionResult permissionResult) {

        // The result reaches the caller through the PermissionResult callback, not as a return
        // value.
        askCompactPermission(Manifest.permission.CAMERA, permissionResult);
    }

    /**
     * Closes only if open, so it is safe to call from the picker callbacks whatever the drawer
     * state.
     */
    public void closeDrawer() {

        if (drawer.isDrawerOpen(Gravity.START))
            drawer.closeDrawer(Gravity.START);
    }

    public void openDrawer() {

        if (!drawer.isDrawerOpen(Gravity.START))
            drawer.openDrawer(Gravity.START);

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard as the picker opens, using the translator fragment's window; that
        // fragment and its view must already exist, which the tab 0 selection in init provides.
        imm.hideSoftInputFromWindow(mTranslatorFragment.getView().getWindowToken(), 0);
    }

    private void loadExitDialogAd() {

        // Inflated with no parent, so the layout can be added to a dialog later.
        mExitAdLayout = LayoutInflater.from(this).inflate(R.layout.add_dialog_layout, null, false);
        View bannerAdExitDialog = mExitAdLayout.findViewById(R.id.bannerAdExitDialog);
        mExitAdView = bannerAdExitDialog.findViewById(R.id.adViewRecBanner);

        AdRequest adRequest = new AdRequest.Builder().build();

        mExitAdView.loadAd(adRequest);
    }

    /**
     * Shows a cancelable exit prompt: Yes finishes the activity, No dismisses the dialog and Rate
     * Us opens the rating dialog. The given adLayout becomes the dialog's content.
     */
    public void showExitDialog(View adLayout, AdView adView) {

        // A view can have only one parent, so it is detached from any earlier dialog before reuse.
        if (mExitAdLayout.getParent() != null) {
            ((ViewGroup) mExitAdLayout.getParent()).removeAllViews();
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setView(adLayout);

        // The banner is only touched when ads have not been removed by purchase and the Remote
        // Config flag ad_banner_am_exit_dialog is on.
        if (!TinyDB.getInstance(this).getBoolean("remove_ads") && FirebaseRemoteConfig.getInstance().getBoolean("ad_banner_am_exit_dialog")) {

            adView.isLoading();
        }

        alertDialog.setCancelable(true);

        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });

        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                finish();
            }
        });

        alertDialog.setNeutralButton("Rate Us", (DialogInterface dialog, int i) -> {
            showRateUsDialog();
        });

        alertDialog.create().show();
    }

    private void showRateUsDialog() {

        RateUsUtils rateUsUtils = new RateUsUtils(this);
        rateUsUtils.showRateUsDialog();
    }

    /**
     * Loads the bottom banner into the given AdView under the config key ad_banner_main_bottom;
     * the results are ignored.
     */
    private void loadBannerAd(AdView mAdView) {

        AdsUtil.getInstance(this).loadBannerAd(mAdView, "ad_banner_main_bottom", new AdsUtil.AdsCallBack() {
            @Override
            public void onAdLoaded(String key) {

            }

            @Override
            public void onAdFailedToLoad(String key, String error) {

            }
        });
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open drawer and only leaves the screen when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(Gravity.START))
            drawer.closeDrawer(Gravity.START);
        else
            super.onBackPressed();

    }
}
