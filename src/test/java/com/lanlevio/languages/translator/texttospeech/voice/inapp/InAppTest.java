/*
 * Tests the remove-ads purchase flow and the ad loaders against the activity held by
 * AppTestSupport. The billing service answers from static state that the tests set through
 * recordOwnedItem, payNextPurchase and reset. Each purchase step taps the remove-ads icon, waits
 * until the inventory query has written the "remove_ads" key, and then checks the stored flag, the
 * icon and the next started activity. Billing state and preferences carry over between steps in a
 * test, so a test resets or clears them before tapping again.
 */
package com.lanlevio.languages.translator.texttospeech.voice.inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.android.vending.billing.StoreBillingService;
import com.google.android.gms.ads.AdView;
import com.lanlevio.languages.translator.texttospeech.voice.AppTestSupport;
import com.lanlevio.languages.translator.texttospeech.voice.activities.MainActivity;
import com.lanlevio.languages.translator.texttospeech.voice.activities.MainSplash;
import com.lanlevio.languages.translator.texttospeech.voice.activities.SplashActivity;
import com.lanlevio.languages.translator.texttospeech.voice.databases.TinyDB;
import com.lanlevio.languages.translator.texttospeech.voice.enums.InterAdsIdType;
import com.lanlevio.languages.translator.texttospeech.voice.translation.R;
import com.lanlevio.languages.translator.texttospeech.voice.utills.AdsUtil;
import com.lanlevio.languages.translator.texttospeech.voice.utills.FacebookAdsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class InAppTest extends AppTestSupport {


    /** Taps the remove-ads icon and waits until the inventory query has stored the flag. */
    private void tapRemoveAds() throws InterruptedException {
        mActivity.findViewById(R.id.ivRemoveAd).performClick();
        // The wait is on the key being present, not on its value. If the key is already set this
        // returns at once, so callers clear the preferences before a second tap.
        AppTestSupport.idleUntil(() -> PreferenceManager.getDefaultSharedPreferences(mActivity).contains("remove_ads"));
        AppTestSupport.idle();
    }

    /**
     * The flag as TinyDB reads it; each flow is judged by this value after it has run.
     */
    private boolean removeAds() {
        return TinyDB.getInstance(mActivity).getBoolean("remove_ads");
    }

    @Test
    public void unpaidPurchaseChangesNothingAndOwnedItemHidesTheIcon() throws Exception {
        tapRemoveAds();
        assertFalse(removeAds());
        assertNull(shadowOf(mActivity).getNextStartedActivity());
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.ivRemoveAd).getVisibility());

        // Marking the item owned makes the next inventory query list it. Clearing the preferences
        // forces the wait in tapRemoveAds to see a fresh write.
        StoreBillingService.recordOwnedItem("remove_ads");
        PreferenceManager.getDefaultSharedPreferences(mActivity).edit().clear().commit();
        tapRemoveAds();
        assertTrue(removeAds());
        assertEquals(View.GONE, mActivity.findViewById(R.id.ivRemoveAd).getVisibility());
    }

    /**
     * After payNextPurchase, the stub's next buy intent for remove_ads carries RESULT_OK and
     * purchase data, and the item counts as owned from then on.
     */
    private ShadowActivity.IntentForResult payAndOpenStoreScreen() throws InterruptedException {
        StoreBillingService.payNextPurchase("remove_ads");
        tapRemoveAds();
        ShadowActivity.IntentForResult store = shadowOf(mActivity).getNextStartedActivityForResult();
        assertEquals(ConstInApp.IAB_REQUEST_CODE, store.requestCode);
        assertEquals(StoreBillingService.ACTION_PURCHASE, store.intent.getAction());
        // The same start is also queued among plain started activities. Taking it off here lets
        // later checks see only what the result handling starts.
        shadowOf(mActivity).getNextStartedActivity();
        return store;
    }

    @Test
    public void paidPurchaseOpensTheSplashAndClosesTheMainScreen() throws Exception {
        ShadowActivity.IntentForResult store = payAndOpenStoreScreen();
        // The stub's store intent already holds RESPONSE_CODE and INAPP_PURCHASE_DATA, so it is
        // passed back as the result data.
        shadowOf(mActivity).receiveResult(store.intent, Activity.RESULT_OK, store.intent);
        AppTestSupport.idle();
        assertTrue(removeAds());
        assertEquals(SplashActivity.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void canceledOrOtherItemPurchaseChangesNothing() throws Exception {
        ShadowActivity.IntentForResult store = payAndOpenStoreScreen();
        shadowOf(mActivity).receiveResult(store.intent, Activity.RESULT_CANCELED, null);
        AppTestSupport.idle();
        assertNull(shadowOf(mActivity).getNextStartedActivity());

        // the paid item counts as owned from the store's side: start over
        StoreBillingService.reset();
        PreferenceManager.getDefaultSharedPreferences(mActivity).edit().clear().commit();
        store = payAndOpenStoreScreen();
        // The response code is OK but the purchase data names another product, so only the product
        // id can keep the flag unset.
        Intent otherItem = new Intent().putExtra(StoreBillingService.RESPONSE_CODE, 0)
                .putExtra(StoreBillingService.INAPP_PURCHASE_DATA, "{\"productId\":\"other_item\"}");
        shadowOf(mActivity).receiveResult(store.intent, Activity.RESULT_OK, otherItem);
        AppTestSupport.idle();
        assertFalse(removeAds());
        assertNull(shadowOf(mActivity).getNextStartedActivity());
        assertFalse(mActivity.isFinishing());
    }

    @Test
    public void adsHonourTheStoredFlag() {
        List<String> failures = new ArrayList<>();
        AdsUtil.AdsCallBack callBack = new AdsUtil.AdsCallBack() {
            @Override
            public void onAdLoaded(String flag) {
            }

            @Override
            public void onAdFailedToLoad(String flag, String error) {
                // Only failures are collected. The banner's no-fill callback is posted to the main
                // looper, so it arrives only after idle().
                failures.add(flag);
            }
        };
        MainSplash splash = Robolectric.buildActivity(MainSplash.class).setup().get();
        AdView banner = new AdView(mActivity);
        AdsUtil.getInstance(mActivity).loadBannerAd(banner, "ad_banner_lang_list", callBack);
        AppTestSupport.idle();
        // ads wanted: the splash interstitial is requested and the banner's "no fill" reaches the caller
        assertNotNull(ReflectionHelpers.getField(AdsUtil.getInstance(mActivity), "interstitialAd"));
        assertEquals("ad_banner_lang_list", failures.get(0));
        assertNotNull(new FacebookAdsUtils(mActivity, null, InterAdsIdType.INTER_TRANSLTOR).getInterstitialAd());

        TinyDB.getInstance(mActivity).putBoolean("remove_ads", true);
        // Clearing the singleton makes getInstance build a new AdsUtil, which reads the stored
        // flag again.
        ReflectionHelpers.setStaticField(AdsUtil.class, "sInstance", null);
        failures.clear();
        splash = Robolectric.buildActivity(MainSplash.class).setup().get();
        banner = new AdView(mActivity);
        AdsUtil.getInstance(mActivity).loadBannerAd(banner, "ad_banner_lang_list", callBack);
        AppTestSupport.idle();
        assertNull(ReflectionHelpers.getField(AdsUtil.getInstance(mActivity), "interstitialAd"));
        assertFalse(banner.isLoading());
        assertTrue(failures.isEmpty());
        assertNull(new FacebookAdsUtils(mActivity, null, InterAdsIdType.INTER_TRANSLTOR).getInterstitialAd());
        // With ads removed no interstitial is loaded, and after the idle period the splash moves
        // on to MainActivity.
        AppTestSupport.idleFor(300);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
