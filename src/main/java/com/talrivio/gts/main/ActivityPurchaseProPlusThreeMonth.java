/*
 * Sells one in-app product through the Google Play Billing client and reports the finished
 * purchase to the app's server. onCreate takes the price, type and date from the intent.
 * initialize connects billing, startPurchase looks up the product and startBilling opens the Play
 * purchase sheet. Each purchase returned to onPurchasesUpdated is consumed, and onConsumeResponse
 * passes the token to paymentSuccessful, which posts the payment and shows the server's reply.
 * currentPurchase links those callbacks, and every dialog closes the screen through finish, which
 * first sends a refresh broadcast.
 */
package com.talrivio.gts.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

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

/**
 * Serves as both the purchases listener and the consume listener of its billing client, so each
 * stage of a purchase returns to this activity.
 */
public class ActivityPurchaseProPlusThreeMonth extends BaseActivity implements PurchasesUpdatedListener, ConsumeResponseListener {

    private Activity activity;
    private Context context;
    /**
     * Price read from the "AMOUNT" extra and sent as text in both amount and payment_gross.
     */
    private float amount;
    /**
     * Like tipSheetDate, copied from the intent and sent to the server as "type" and "date".
     */
    private String type;
    private String tipSheetDate;
    private boolean isPurchaseDone;
    /**
     * Assigned in onPurchasesUpdated and read by paymentSuccessful for order id and purchase time;
     * with several purchases in one update it holds the last.
     */
    private Purchase currentPurchase;
    private Tracker mTracker;
    /**
     * Created in initialize and nulled in onDestroy; remains null if the required extras are
     * absent.
     */
    BillingClient mBillingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_pro_plus);
        Print.page();
        this.activity = this;
        this.context = this;
        this.isPurchaseDone = false;
        this.currentPurchase = null;

        // Without both AMOUNT and TYPE the screen closes immediately and billing never starts; a
        // missing DATE just leaves tipSheetDate null.
        if (getIntent().hasExtra("AMOUNT") && getIntent().hasExtra("TYPE")) {
            // If the extra is not a float, getFloatExtra yields 0 and the server gets "0.0".
            this.amount = getIntent().getFloatExtra("AMOUNT", 0);
            this.type = getIntent().getStringExtra("TYPE");
            this.tipSheetDate = getIntent().getStringExtra("DATE");

            initialize();
        } else {
            finish();
        }

        // Obtain the shared Tracker instance.
        MyApplication application = (MyApplication) getApplication();
        // Fetched whichever branch ran, since onResume relies on it.
        mTracker = application.getDefaultTracker();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        Log.e("dev_test", billingResult.toString());
        Log.v("TAG_INAPP", "billingResult responseCode :" + billingResult.getResponseCode());
        // A successful update only consumes; reporting the payment waits for the consume callback.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                consumePurchase(purchase);
                currentPurchase = purchase;
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow. purchases.size() == 0
            message(this, "User Cancelled the Purchase!");
        } else {
            // Handle any other error codes.
            exitMessage(context, "Payment failed. Please try again");
        }
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        // The `purchaseToken` here is the parameter provided along with the call to `consumeAsync`
        Log.e("dev_test", "------------- " + billingResult);
        // Only a consumed purchase reaches the server. A failed consume is told
        // in a dialog whose OK closes the screen.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // The token forwarded is the one consumeAsync returns and is sent as purchaseToken.
            paymentSuccessful(purchaseToken);
        } else {
            // Handle any other error codes.
            message(this, "Unexpected error occurs ,please try again!");
        }
    }

    /**
     * Requests details for "pro_three_month" as a one-time (INAPP) product; the billing flow needs
     * details from this query.
     */
    private void startPurchase() {
        final List<String> skuList = new ArrayList<>();
        skuList.add("pro_three_month");

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(params.build(),
                (billingResult, skuDetailsList) -> {
                    // On a failed query or empty list nothing follows, and the screen stays open
                    // without a dialog.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !skuDetailsList.isEmpty()) {
                        for (SkuDetails skuDetails : skuDetailsList) {
                            Log.v("TAG_INAPP", "skuDetailsList : ${skuDetailsList}");
                            // A billing flow starts for each returned detail, which is one flow
                            // for the single requested id.
                            startBilling(skuDetails);
                        }
                    }
                }
        );

    }

    private void startBilling(SkuDetails skuDetails) {
        // Retrieve a value for "skuDetails" by calling querySkuDetailsAsync().
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        // The purchase sheet's outcome is delivered to onPurchasesUpdated, the listener set in
        // initialize.
        mBillingClient.launchBillingFlow(this, flowParams);
    }

    public void consumePurchase(Purchase purchase) {
        // purchase object is already fetched in onPurchasesUpdated callback
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        // Consumption makes the one-time product purchasable again; the outcome comes to
        // onConsumeResponse.
        mBillingClient.consumeAsync(consumeParams, this);
    }

    public void initialize() {
        // The connection must be ready before querying, so startPurchase runs only from the setup
        // callback.
        mBillingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    Log.v("TAG_INAPP", "Setup Billing Done");
                    startPurchase();
                }
                // A non-OK setup is only logged; no purchase begins and the screen remains.
                Log.e("test_dev", billingResult.toString());
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A lost billing service leads to a dialog whose OK closes the screen.
                exitMessage(context, "Some unknown error occurred.");
            }
        });
    }

    @Override
    public void onDestroy() {
        // Guards the case where initialize never ran because extras were missing.
        if (mBillingClient != null) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
        super.onDestroy();
    }

    private void paymentSuccessful(String token) {
        // The signed-in user's id, email and name come from Session.
        SessionModel user = Session.getDetails(context);
        String pay_id;
        // An empty Play order id falls back to Config.default_order_id, so a reference always
        // reaches the server and the error dialog.
        if (!currentPurchase.getOrderId().equals(""))
            pay_id = currentPurchase.getOrderId();
        else
            pay_id = Config.default_order_id;

        try {
            Date date = new Date(currentPurchase.getPurchaseTime());
            SimpleDateFormat myFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
            // Milliseconds become eight digits in year, month, day order, in the device's time
            // zone, with Western digits from the English locale.
            String date_of_pay = myFormat.format(date);

            JSONObject params = new JSONObject();
            params.put("custom", "");
            params.put("item_number", user.getId());
            params.put("item_name", "TipSheet");
            params.put("amount", Float.toString(amount));
            params.put("payment_gross", Float.toString(amount));
            params.put("payer_email", user.getEmail());
            params.put("first_name", user.getName());
            params.put("last_name", "");
            params.put("invoice", "");
            params.put("date_of_pay", date_of_pay);
            params.put("pay_id", pay_id);
            params.put("type", type);
            params.put("date", tipSheetDate);
            params.put("purchaseToken", token);

            String finalPay_id = pay_id;
            VolleyJsonBodyRequest.execute(activity, Config.API_TAG_PAYMENT_ANDROID, params, false, new VolleyResponseListener() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Both "status" and "message" are required; a missing one throws
                        // JSONException and leads to the purchase error dialog.
                        boolean status = response.getBoolean("status");
                        if (status) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage(response.getString("message"));
                            builder.setCancelable(false);
                            builder.setPositiveButton(context.getResources().getString(R.string.OK),
                                    (dialog, which) -> {
                                        // Only an accepted payment sets RESULT_OK; a false status
                                        // finishes with the default cancelled result.
                                        setResult(RESULT_OK);
                                        finish();
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage(response.getString("message"));
                            builder.setCancelable(false);
                            builder.setPositiveButton(context.getResources().getString(R.string.OK),
                                    (dialog, which) -> finish());
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    } catch (JSONException e) {
                        successPaymentError(context, finalPay_id);
                    }
                }

                @Override
                public void onErrorResponse(VolleyResponseError errorObject) {
                    // Network or server failures show the purchase error dialog including pay_id
                    // as the order reference.
                    successPaymentError(context, finalPay_id);
                }
            });
        } catch (JSONException e) {
            // If building the body fails, the same dialog appears and nothing is sent.
            successPaymentError(context, pay_id);
        }
    }

    /**
     * Delegates to exitMessage, so a cancelled purchase also ends the screen.
     */
    public void message(Context context, String message) {
        exitMessage(context, message);
    }

    /**
     * Dialogs here cannot be cancelled, so OK, which calls finish, is the only exit.
     */
    public void exitMessage(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(context.getResources().getString(R.string.OK),
                (dialog, which) -> finish());
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void titledMessage(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(context.getResources().getString(R.string.OK),
                (dialog, which) -> finish());
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void successPaymentError(Context context, String pay_id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.Oops));
        // Uses R.string.PurchaseError with pay_id inserted via Common.injectInsideStringResource.
        builder.setMessage(Common.injectInsideStringResource(context, R.string.PurchaseError, pay_id));
        builder.setCancelable(false);
        builder.setPositiveButton(context.getResources().getString(R.string.OK),
                (dialog, which) -> finish());

        AlertDialog alert = builder.create();
        alert.show();
    }

    // Back navigation is disabled on this screen.
    @Override
    public void onBackPressed() {
        return;
    }

    @Override
    public void finish() {
        // The finally block closes the activity even if broadcasting throws; every finish sends
        // the refresh broadcast, the early one from onCreate included.
        try {
            Intent resultIntent = new Intent(Config.BROADCAST_REFRESH);
            sendBroadcast(resultIntent);
        } finally {
            super.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume reports a screen view named "Purchase TipSheet" plus Config.analytics_tag.
        mTracker.setScreenName("Purchase TipSheet" + Config.analytics_tag);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
