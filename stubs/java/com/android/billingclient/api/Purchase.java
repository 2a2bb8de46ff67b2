// Stand-in for Play Billing's Purchase: the Play Store can't run under Robolectric; a completed purchase of one product.
package com.android.billingclient.api;

public class Purchase {
    private final String orderId, purchaseToken;
    private final long purchaseTime;

    Purchase(String orderId, String purchaseToken, long purchaseTime) {
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }
}
