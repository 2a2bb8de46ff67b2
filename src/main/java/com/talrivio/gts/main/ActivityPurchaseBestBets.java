/*
 * Runs one Google Play in-app purchase for the fixed product id best_bet_daily, then reports it to
 * the server. onCreate needs the DATE, AMOUNT and TYPE extras, and then initialize connects the
 * BillingClient. Once setup reports OK, startPurchase looks up the product and launches the
 * billing flow. The result comes back in onPurchasesUpdated, which consumes each purchase, and a
 * successful consume leads to paymentSuccessful, which posts the order details and token.
 * currentPurchase carries the order details between those callbacks, and each dialog here finishes
 * the screen on OK, which also sends a refresh broadcast.
 */
package com.talrivio.gts.main;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talrivio.gts.R;
import com.talrivio.gts.base.BaseActivity;
import com.talrivio.gts.model.SessionModel;
import com.talrivio.gts.operation.Session;
import com.talrivio.gts.volley.VolleyJsonBodyRequest;
import com.talrivio.gts.volley.VolleyResponseError;
import com.talrivio.gts.volley.VolleyResponseListener;
import com.support.common.Common;
import com.support.common.Print;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPurchaseBestBets extends BaseActivity implements PurchasesUpdatedListener, ConsumeResponseListener {
    private Tracker mTracker;
    private boolean isPurchaseDone;
    /**
     * Set in onPurchasesUpdated and read by paymentSuccessful for the order id and purchase time;
     * the consume callback passes only the token, so this field is how those details reach the
     * report.
     */
    private Purchase currentPurchase;
    private String date, type;
    /**
     * The price handed in by the caller; it is reported to the server as given, not read back from
     * Play.
     */
    private float amount;
    private Activity activity;
    private Context context;

    /**
     * Created in initialize, then ended and set to null in onDestroy.
     */
    BillingClient mBillingClient;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_best_bets);
        Print.page();
        activity = this;
        context = this;
        isPurchaseDone = false;
        currentPurchase = null;

        // All three extras are required; without them the screen closes before any billing starts.
        if (getIntent().hasExtra("DATE") && getIntent().hasExtra("AMOUNT") && getIntent().hasExtra("TYPE")) {
            date = getIntent().getStringExtra("DATE");
            amount = getIntent().getFloatExtra("AMOUNT", 0.00f);
            type = getIntent().getStringExtra("TYPE");

            initialize();

        } else {
            finish();
        }
        mTracker = ((MyApplication) getApplication()).getDefaultTracker();
    }

    private void startPurchase() {
        List<String> skuList = new ArrayList<>();
        // Only this one product is queried, as a one-time INAPP item.
        skuList.add("best_bet_daily");
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(params.build(),
                (billingResult, skuDetailsList) -> {
                    // A failed or empty lookup does nothing: no flow starts and no dialog appears,
                    // so the screen stays open.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !skuDetailsList.isEmpty()) {
                        for (SkuDetails skuDetails : skuDetailsList) {
                            Log.v("TAG_INAPP", "skuDetailsList" + skuDetailsList);
                            startBilling(skuDetails);
                        }
                    }
                });

    }

    /**
     * launchBillingFlow uses this Activity to show the Play purchase sheet; the outcome arrives
     * later in onPurchasesUpdated, not as a return value.
     */
    private void startBilling(SkuDetails skuDetails) {
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        mBillingClient.launchBillingFlow(this, billingFlowParams);
    }

    /**
     * Consuming the purchase lets the same product be bought again, and the outcome arrives in
     * onConsumeResponse because this Activity is passed as the listener.
     */
    public void consumePurchase(Purchase purchase) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        mBillingClient.consumeAsync(consumeParams, this);
    }

    public void initialize() {
        // This Activity is registered as the purchase listener, and enablePendingPurchases is
        // called before build as the billing library requires.
        mBillingClient = BillingClient.newBuilder(this)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // The purchase starts only when setup succeeds; any other setup result is just
                // logged, and the screen stays open with no dialog.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    Log.v("TAG_INAPP", "Setup Billing Done");
                    startPurchase();

                }
                Log.e("test_manu", billingResult.toString());
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A lost connection to the Play service closes the screen through exitMessage;
                // there is no retry.
                exitMessage(context, "Some unknown error occurred.");
            }
        });
    }

    @Override
    public void onDestroy() {
        // The null check covers the case where onCreate finished early and initialize never ran.
        if (mBillingClient != null) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        Log.e("manu_test", billingResult.toString());
        Log.v("TAG_INAPP", "billingResult responseCode :" + billingResult.getResponseCode());

        // Each purchase in the list is consumed, and currentPurchase ends up holding the last one;
        // consumeAsync answers later through onConsumeResponse.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {

            for (Purchase purchase : list) {
                consumePurchase(purchase);
                currentPurchase = purchase;
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // A cancel still closes the screen once the dialog is dismissed, because message
            // finishes on OK.
            message(this, "User Cancelled the Purchase!");
        } else {
            // Any other response code, including OK with a null list, is treated as a failed
            // payment.
            exitMessage(context, "Payment failed. Please try again");
        }
    }

    @Override
    public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {
        Log.e("manu_test", "------------- " + billingResult);
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // s is the token of the consumed purchase and is sent to the server as purchaseToken.
            paymentSuccessful(s);
        } else {
            message(this, "Unexpected error occurs ,please try again!");
        }
    }

    /**
     * Reports the consumed purchase to the payment endpoint, using the order id when it is
     * non-empty and Config.default_order_id otherwise; that same id is the one shown if the report
     * fails.
     */
    private void paymentSuccessful(String s) {
        final SessionModel sessionModel = Session.getDetails(context);
        final String pay_id;

        if (!currentPurchase.getOrderId().equals(""))
            pay_id = currentPurchase.getOrderId();
        else
            pay_id = Config.default_order_id;

        try {
            // Purchase time is in epoch milliseconds and is formatted as yyyyMMdd in the device's
            // default time zone; Locale.ENGLISH keeps the digits ASCII whatever the device
            // language.
            Date date = new Date(currentPurchase.getPurchaseTime());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
            String formattedDate = simpleDateFormat.format(date);

            final JSONObject param = new JSONObject();
            param.put("custom", "");
            // The buyer's id, email and name come from the stored session, not from the Play
            // account.
            param.put("item_number", sessionModel.getId());
            param.put("item_name", "TipSheet");
            // amount and payment_gross both carry the Intent price through Float.toString, e.g.
            // 4.99f becomes "4.99".
            param.put("amount", Float.toString(amount));
            param.put("payment_gross", Float.toString(amount));
            param.put("payer_email", sessionModel.getEmail());
            param.put("first_name", sessionModel.getName());
            param.put("last_name", "");
            param.put("invoice", "");
            param.put("date_of_pay", formattedDate);
            param.put("pay_id", pay_id);
            param.put("type", type);
            param.put("purchaseToken", s);
            // this.date is the DATE extra; the local variable named date above holds the purchase
            // time.
            param.put("date", this.date);

            VolleyJsonBodyRequest.execute(activity, Config.API_TAG_PAYMENT_ANDROID, param, false, new VolleyResponseListener() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Any reply that has a message is shown and then closes the screen,
                        // whether it reports success or not.
                        message(context, response.getString("message"));
                    } catch (JSONException e) {
                        Print.exception(e);
                        // A reply without a message, or a request failure, shows the PurchaseError
                        // text with the order id filled in.
                        successPaymentError(context, pay_id);
                    }
                }

                @Override
                public void onErrorResponse(VolleyResponseError error) {
                    successPaymentError(context, pay_id);
                }
            });
        } catch (JSONException e) {
            Print.exception(e);
            successPaymentError(context, pay_id);
        }
    }

    /**
     * Shows a non-cancelable dialog whose only button finishes the Activity, so back presses and
     * outside taps cannot dismiss it without closing the screen.
     */
    public void exitMessage(Context context, String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alertDialogBuilder.create();
        alertDialogBuilder.show();
    }

    @SuppressWarnings("SameParameterValue")
    public void titledMessage(Context context, String title, String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alertDialogBuilder.create();
        alertDialogBuilder.show();
    }

    public void successPaymentError(Context context, String payId) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(context.getResources().getString(R.string.Oops));
        // payId is inserted into the PurchaseError string resource through
        // Common.injectInsideStringResource.
        alertDialogBuilder.setMessage(Common.injectInsideStringResource(context, R.string.PurchaseError, payId));
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alertDialogBuilder.create();
        alertDialogBuilder.show();
    }

    /**
     * Used both for the server's reply text and for the cancel notice; either way, OK closes the
     * screen.
     */
    public void message(Context context, String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alertDialogBuilder.create();
        alertDialogBuilder.show();
    }

    @Override
    public void finish() {
        try {
            // The refresh broadcast goes out on every close, including an early exit before any
            // purchase. super.finish sits in finally, so a failure to send cannot keep the
            // Activity open.
            sendBroadcast(new Intent(Config.BROADCAST_REFRESH));
        } finally {
            super.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen name is set before send, because the hit takes the tracker's current screen
        // name.
        mTracker.setScreenName("Purchase BestBets" + Config.analytics_tag);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
