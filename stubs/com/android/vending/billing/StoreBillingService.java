// Stand-in for the app store's billing service, a host that is not rebuilt here. It answers unpaid:
// billing is supported, the inventory holds only items that a test's own call recorded, and a
// purchase ends without payment unless a test's own call paid for it first. A paid purchase comes
// back as the store's purchase screen would return it (the Intent the caller starts for a result).
package com.android.vending.billing;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class StoreBillingService {

    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";

    private static final Set<String> sOwned = new LinkedHashSet<>();
    private static String sPaidSku;

    public static int isBillingSupported(String packageName) {
        return RESULT_OK;
    }

    /** The purchase data (JSON) of every owned item. */
    public static synchronized ArrayList<String> getPurchases(String packageName) {
        ArrayList<String> purchases = new ArrayList<>();
        for (String sku : sOwned) {
            purchases.add(purchaseData(packageName, sku));
        }
        return purchases;
    }

    /** The store's purchase screen for the item, with its answer; unpaid it is a cancel. */
    public static synchronized Intent getBuyIntent(String packageName, String sku) {
        Intent intent = new Intent(ACTION_PURCHASE);
        if (sku.equals(sPaidSku)) {
            sPaidSku = null;
            sOwned.add(sku);
            return intent.putExtra(RESPONSE_CODE, RESULT_OK).putExtra(INAPP_PURCHASE_DATA, purchaseData(packageName, sku));
        }
        return intent.putExtra(RESPONSE_CODE, RESULT_USER_CANCELED);
    }

    private static String purchaseData(String packageName, String sku) {
        try {
            return new JSONObject().put("packageName", packageName).put("productId", sku).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** For tests only: the item is owned from now on. */
    public static synchronized void recordOwnedItem(String sku) {
        sOwned.add(sku);
    }

    /** For tests only: the next purchase of the item is paid. */
    public static synchronized void payNextPurchase(String sku) {
        sPaidSku = sku;
    }

    /** For tests only: nothing owned, nothing paid. */
    public static synchronized void reset() {
        sOwned.clear();
        sPaidSku = null;
    }
}
