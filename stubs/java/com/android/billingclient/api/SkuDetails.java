// Stand-in for Play Billing's SkuDetails: the Play Store can't run under Robolectric; the product asked for, by id and type.
package com.android.billingclient.api;

public class SkuDetails {
    final String sku, type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    @Override
    public String toString() {
        return "SkuDetails: {\"productId\":\"" + sku + "\",\"type\":\"" + type + "\"}";
    }
}
