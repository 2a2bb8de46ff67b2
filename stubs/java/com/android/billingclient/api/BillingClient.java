// Stand-in for Play Billing's BillingClient: the Play Store can't run under Robolectric; it answers unpaid (USER_CANCELED) unless a test sets payForTests.
package com.android.billingclient.api;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class BillingClient {
    private static final int ITEM_NOT_OWNED = 8;
    private static final Set<String> owned = Collections.synchronizedSet(new HashSet<>());
    private static volatile Object paidFor;
    private static volatile String paidOrderId;
    private final PurchasesUpdatedListener listener;
    private volatile boolean connected;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    // Test hook, for code among the tests only: true makes launchBillingFlow complete purchases until
    // false is set or the application (a test's) ends.
    public static void payForTests(boolean pay) {
        payForTests(pay, null);
    }

    // The same, with the order id the store gives (null: a new one; "": none, as Play gives for some purchases).
    public static void payForTests(boolean pay, String orderId) {
        paidFor = pay ? ActivityThread.currentApplication() : null;
        paidOrderId = orderId;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        connected = true;
        post(() -> stateListener.onBillingSetupFinished(ok()));
    }

    public void endConnection() {
        connected = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) details.add(new SkuDetails(sku, params.type));
        post(() -> responseListener.onSkuDetailsResponse(ok(), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (paidFor == null || paidFor != ActivityThread.currentApplication()) {
            post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null));
        } else {
            String token = UUID.randomUUID().toString();
            owned.add(token);
            Purchase purchase = new Purchase(paidOrderId != null ? paidOrderId : "GPA." + UUID.randomUUID(), token, System.currentTimeMillis());
            post(() -> listener.onPurchasesUpdated(ok(), Collections.singletonList(purchase)));
        }
        return ok();
    }

    // Answers later, on the main thread, never inside the call.
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        BillingResult result = owned.remove(params.purchaseToken) ? ok()
                : new BillingResult(ITEM_NOT_OWNED, "Item not owned");
        post(() -> consumeListener.onConsumeResponse(result, params.purchaseToken));
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    // Answers are dropped once the connection has ended.
    private void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (connected) answer.run();
        });
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
