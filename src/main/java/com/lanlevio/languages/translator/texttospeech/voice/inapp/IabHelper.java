/*
 * Wraps the billing service's static calls in listener callbacks. flagStartAsync and flagEndAsync
 * guard one operation name, so queryInventoryAsync and launchPurchaseFlow throw
 * IabAsyncInProgressException while another of them is running; startSetup takes no flag. The
 * inventory query runs on a new thread and posts its result back through the main handler. A
 * launched purchase stores its request code and listener, and the flag stays set until the
 * activity passes its result to handleActivityResult.
 */
package com.lanlevio.languages.translator.texttospeech.voice.inapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.StoreBillingService;

import org.json.JSONException;

/**
 * Talks to the store's billing service: setup, the owned items, and the purchase flow. Results
 * reach the listeners on the main thread. One asynchronous operation runs at a time.
 */
public class IabHelper {

    /**
     * 0 is the store's success code, which IabResult.isSuccess compares against; the two negative
     * codes are this helper's own, for unreadable data and cancellation.
     */
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int IABHELPER_BAD_RESPONSE = -1002;
    static final int IABHELPER_USER_CANCELLED = -1005;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    private final Context mContext;
    /**
     * Lets results be delivered on the main thread, whichever thread produced them.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Name of the running operation, or null when idle; it also goes into the exception message.
     */
    private String mAsyncOperation;
    private int mRequestCode;
    /**
     * Non-null only while a launched purchase waits for handleActivityResult.
     */
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
        mContext = context.getApplicationContext();
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        // The service is asked on the calling thread; only the callback is posted, so it always
        // arrives after startSetup returns.
        final int response = StoreBillingService.isBillingSupported(mContext.getPackageName());
        mMainHandler.post(() -> listener.onIabSetupFinished(new IabResult(response,
                response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "Billing is not available.")));
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        // Throws before the thread starts, so a rejected call never reaches the listener.
        flagStartAsync("refresh inventory");
        new Thread(() -> {
            Inventory inventory = new Inventory();
            IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
            try {
                for (String purchaseData : StoreBillingService.getPurchases(mContext.getPackageName())) {
                    inventory.addPurchase(new Purchase(purchaseData));
                }
            } catch (JSONException e) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Unreadable purchase data.");
            }
            final IabResult finalResult = result;
            mMainHandler.post(() -> {
                // The flag is cleared before the listener runs, so the listener may start another
                // operation from inside its callback.
                flagEndAsync();
                listener.onQueryInventoryFinished(finalResult, inventory);
            });
        }).start();
    }

    /**
     * Asks the store for the item. A purchase the store can go on with opens its purchase screen
     * for a result under requestCode, which the activity hands to handleActivityResult.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener) throws IabAsyncInProgressException {
        flagStartAsync("launchPurchaseFlow");
        Intent buyIntent = StoreBillingService.getBuyIntent(mContext.getPackageName(), sku);
        // A missing response code counts as -1002 and is reported as a failure.
        int response = buyIntent.getIntExtra(StoreBillingService.RESPONSE_CODE, IABHELPER_BAD_RESPONSE);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            // The flag is cleared and the listener called synchronously, on the caller's thread,
            // before launchPurchaseFlow returns.
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item."), null);
            return;
        }
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        activity.startActivityForResult(buyIntent, requestCode);
    }

    /**
     * Returns true when the result belongs to the purchase flow under way.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, or arriving when no purchase is pending, return false
        // so the activity can handle them itself.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // The listener is cleared before any reporting, so a second result with the same code
        // returns false.
        mPurchaseListener = null;
        flagEndAsync();

        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "Purchase canceled."), null);
            return true;
        }
        // A missing code here counts as success; the purchase data then decides.
        int response = data.getIntExtra(StoreBillingService.RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data.getStringExtra(StoreBillingService.INAPP_PURCHASE_DATA);
        if (response != BILLING_RESPONSE_RESULT_OK || purchaseData == null) {
            // The store's failure code is passed on as-is (7 stays 7); success without purchase
            // data becomes -1002.
            listener.onIabPurchaseFinished(new IabResult(response == BILLING_RESPONSE_RESULT_OK ? IABHELPER_BAD_RESPONSE : response,
                    "Purchase failed."), null);
            return true;
        }
        try {
            // Purchase is built before the listener runs, so a JSONException from it reaches the
            // catch and the listener is still called exactly once.
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(purchaseData));
        } catch (JSONException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Unreadable purchase data."), null);
        }
        return true;
    }

    /**
     * Synchronized because the flag is set on the caller's thread and cleared on the main thread.
     */
    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
    }

    private synchronized void flagEndAsync() {
        mAsyncOperation = null;
    }
}
