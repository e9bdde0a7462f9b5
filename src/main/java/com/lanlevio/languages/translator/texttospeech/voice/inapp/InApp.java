package com.lanlevio.languages.translator.texttospeech.voice.inapp;

import static com.lanlevio.languages.translator.texttospeech.voice.inapp.ConstInApp.IAB_REQUEST_CODE;
import static com.lanlevio.languages.translator.texttospeech.voice.inapp.ConstInApp.IN_APP_NAME_REMOVE_ADS;
import static com.lanlevio.languages.translator.texttospeech.voice.inapp.ConstInApp.PUBLIC_KEY;
import static com.lanlevio.languages.translator.texttospeech.voice.inapp.ConstInApp.STATUS_ERROR;
import static com.lanlevio.languages.translator.texttospeech.voice.inapp.ConstInApp.STATUS_EXCEPTION;
import static com.lanlevio.languages.translator.texttospeech.voice.inapp.ConstInApp.STATUS_NEW_PREMIUM;
import static com.lanlevio.languages.translator.texttospeech.voice.inapp.ConstInApp.STATUS_PREMIUM;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanlevio.languages.translator.texttospeech.voice.activities.MainActivity;
import com.lanlevio.languages.translator.texttospeech.voice.databases.TinyDB;

/**
 * Checks whether remove_ads is owned and, unless only checking, launches its purchase. Outcomes go
 * to InAppCallBack as STATUS_* strings.
 */
public class InApp implements IabBroadcastReceiver.IabBroadcastListener {

    private Context mContext;
    private InAppCallBack mInAppCallBack;

    // Does the user have the premium upgrade?
    boolean mIsPremium = false;

    IabHelper mIabHelper;

    // Used to load inapp SKUs
    private boolean mCheckInventory = false;

    private static final String TAG = "InApp";

    /**
     * checkInventory true only queries ownership. False also starts the purchase flow when the
     * item is not owned, which requires the Context to be a MainActivity.
     */
    public InApp(Context context, boolean checkInventory, InAppCallBack inAppCallBack) {
        mContext = context;
        mInAppCallBack = inAppCallBack;
        mCheckInventory = checkInventory;
    }


    /**
     * Must run before receivedBroadcast, which uses mIabHelper without a null check. If setup
     * fails, only a log line records it and the callback is not called.
     */
    public void startSetup() {

        // Create the helper, passing it our context and the public key to verify signatures with
        mIabHelper = new IabHelper(mContext, PUBLIC_KEY);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

            public void onIabSetupFinished(IabResult result) {

                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    Log.d(TAG, "In-app Billing setup failed: " + result);
                    return;
                }

                // Hooray, IAB is fully set up. Now, let's get an inventory of stuff we own.
                Log.d(TAG, "In-app Billing is set up OK");

                Log.d(TAG, "Setup successful. Querying inventory.");
                try {
                    mIabHelper.queryInventoryAsync(mGotInventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                }

            }

        });

    }


    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {

        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mIabHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                // A failed query leaves the stored flag and mIsPremium unchanged and sends no
                // status.
                return;
            }
            //It is a success
            Log.d(TAG, "Query inventory was successful.");

            // A non-null purchase for this SKU means it is owned. The result is persisted either
            // way, so a missing purchase clears an earlier true.
            Purchase premiumPurchase = inventory.getPurchase(IN_APP_NAME_REMOVE_ADS);
            mIsPremium = (premiumPurchase != null);
            TinyDB.getInstance(mContext).putBoolean(IN_APP_NAME_REMOVE_ADS, mIsPremium);

            Log.d(TAG, "User is " + (mIsPremium ? "PREMIUM" : "NOT PREMIUM"));

            // Nothing is sent to the callback for a non-owner here. In purchase mode,
            // mPurchaseFinishedListener reports later.
            if (!mIsPremium) {
                if (!mCheckInventory)
                    startPurchaseFlow();

                Log.d(TAG, "Initial inventory query finished; enabling main UI.");


            } else {
                mInAppCallBack.purchaseStatus(STATUS_PREMIUM);
            }

        }
    };


    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (mIabHelper == null) {
                // Reported as an exception when the helper was disposed before the purchase
                // finished.
                mInAppCallBack.purchaseStatus(STATUS_EXCEPTION);
                return;
            }

            if (result.isFailure()) {
                Log.d(TAG, "Error purchasing");
                mInAppCallBack.purchaseStatus(STATUS_ERROR);
                return;
            }


            Log.d(TAG, "Purchase successful.");

            // Only the remove_ads SKU counts. Any other SKU is reported as an error and nothing is
            // stored.
            if (purchase.getSku().equals(IN_APP_NAME_REMOVE_ADS)) {
                TinyDB.getInstance(mContext).putBoolean(IN_APP_NAME_REMOVE_ADS, true);

                // bought the premium upgrade!
                Log.d(TAG, "Purchase is premium upgrade. Congratulating user.");
                mIsPremium = true;
                mInAppCallBack.purchaseStatus(STATUS_NEW_PREMIUM);

            } else {
                mInAppCallBack.purchaseStatus(STATUS_ERROR);
            }

        }
    };


    /**
     * Reruns the inventory query through the same listener, so an ownership change updates the
     * stored flag. In purchase mode it can also relaunch the purchase flow.
     */
    @Override
    public void receivedBroadcast() {
        Log.d(TAG, "Received broadcast notification. Querying inventory.");
        try {
            mIabHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
        }
    }


    private IabBroadcastReceiver mBroadcastReceiver;

    /**
     * The cast throws ClassCastException unless mContext is a MainActivity. The outcome reaches
     * mPurchaseFinishedListener under IAB_REQUEST_CODE.
     */
    private void startPurchaseFlow() {

        Log.d(TAG, "Launching purchase flow for remove ads.");

        try {
            mIabHelper.launchPurchaseFlow((MainActivity) mContext, IN_APP_NAME_REMOVE_ADS, IAB_REQUEST_CODE,
                    mPurchaseFinishedListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            Log.d(TAG, "Error launching purchase flow. Another async operation in progress.");
            mInAppCallBack.purchaseStatus(STATUS_EXCEPTION);
        }

    }


    /**
     * Hands the purchase screen's result to the purchase flow under way; true when it was its own.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return mIabHelper != null && mIabHelper.handleActivityResult(requestCode, resultCode, data);
    }

    public void unregisterReceiver() {
    }

}
