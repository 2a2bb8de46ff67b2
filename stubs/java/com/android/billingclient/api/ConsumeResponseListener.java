// Stand-in for Play Billing's ConsumeResponseListener: the Play Store can't run under Robolectric.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
