// Stand-in for the Play Store's billing service (not served). It always answers unpaid: in-app
// billing is unavailable on this device (response 3), so the store's billing set-up fails and the
// app says so (its "in-app billing not available" help popup); nothing is owned, a buy request ends
// as a user cancel, consume answers OK. Only a test may answer paid, by registering its own
// IInAppBillingService implementation instead.
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;

// Under Robolectric the start/tests register it: shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "PlayBillingStandIn"), new PlayBillingStandIn()) plus a ResolveInfo for the BIND intent.
public class PlayBillingStandIn extends IInAppBillingService.Stub {
    static final int OK = 0;
    static final int USER_CANCELED = 1;
    static final int BILLING_UNAVAILABLE = 3;

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", USER_CANCELED);
        return b;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", OK);
        b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
        b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
        b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
        return b;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return OK;
    }
}
