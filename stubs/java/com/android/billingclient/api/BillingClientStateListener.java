// Stand-in for Play Billing's BillingClientStateListener: the Play Store can't run under Robolectric.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
