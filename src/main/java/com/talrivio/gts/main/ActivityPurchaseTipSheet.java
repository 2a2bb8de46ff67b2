/*
 * Runs a one-time Google Play in-app purchase of a tip sheet and reports it to the app's server.
 * onCreate reads the DATE, AMOUNT and TYPE extras, and only when all three are present does
 * initialize connect the BillingClient. A successful setup queries the "tip_sheet_daily" product
 * and launches the billing flow. Play then calls onPurchasesUpdated, which consumes each purchase
 * and keeps it in currentPurchase; onConsumeResponse passes the token to paymentSuccessful, which
 * posts the payment details. Each outcome ends in a non-cancelable dialog whose OK finishes the
 * activity, and finish always broadcasts a refresh first.
 */
package com.talrivio.gts.main;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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

public class ActivityPurchaseTipSheet extends BaseActivity implements PurchasesUpdatedListener, ConsumeResponseListener {

    private float amount;
    private String type, date;
    private Tracker mTracker;
    private Context context;
    private Activity activity;
    /**
     * Null until Play reports a purchase; paymentSuccessful reads its order id and purchase time,
     * so it must be set before the consume callback runs.
     */
    private Purchase currentPurchase;
    BillingClient mBillingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_tip_sheet);
        Print.page();
        activity = this;
        context = this;
        currentPurchase = null;
        // If any of the three extras is missing, the screen finishes at once and billing is never
        // contacted.
        if (getIntent().hasExtra("DATE") && getIntent().hasExtra("AMOUNT") && getIntent().hasExtra("TYPE")) {
            date = getIntent().getStringExtra("DATE");
            amount = getIntent().getFloatExtra("AMOUNT", 0f);
            type = getIntent().getStringExtra("TYPE");
            initialize();
        } else finish();
        mTracker = ((MyApplication) getApplication()).getDefaultTracker();
    }

    private void startPurchase(){
        List<String> skuList = new ArrayList<>();
        skuList.add("tip_sheet_daily");
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        // The query answers asynchronously; a non-OK code or an empty list ends here with only the
        // log, and no dialog is shown.
        mBillingClient.querySkuDetailsAsync(params.build(), (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                if (!skuDetailsList.isEmpty()){
                    // Only one product id is requested, so normally one flow starts, but each
                    // returned SkuDetails would launch its own flow.
                    for (SkuDetails skuDetails : skuDetailsList){
                        Log.v("TAG_INAPP","skuDetailsList"+skuDetailsList);
                        startBilling(skuDetails);
                    }
                }
            }
        });
    }

    private void startBilling(SkuDetails skuDetails){
        // The result of the Play purchase screen arrives in onPurchasesUpdated, the listener
        // registered in initialize, not as a return value.
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
        mBillingClient.launchBillingFlow(this, billingFlowParams);
    }

    /**
     * Consuming lets the same in-app product be bought again; the outcome and the token arrive in
     * onConsumeResponse.
     */
    public void consumePurchase(Purchase purchase){
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        mBillingClient.consumeAsync(consumeParams, this);
    }


    public void initialize() {

        // enablePendingPurchases must be called before build in this Billing Library; setListener
        // routes purchase updates to this activity.
        mBillingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only an OK setup starts the product query; any other code is just logged and the
                // screen stays open.
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    Log.v("TAG_INAPP", "Setup Billing Done");
                    startPurchase();
                }
                Log.e("test_manu",billingResult.toString());
            }
            @Override
            public void onBillingServiceDisconnected() {
                // A lost connection ends the flow through a dialog that finishes the activity; no
                // reconnect is attempted.
                exitMessage(context, "Some unknown error occurred.");
            }
        });
    }


    @Override
    public void onDestroy() {
        // The null check covers the path where onCreate finished early and initialize never built
        // a client.
        if (mBillingClient != null) {

            mBillingClient.endConnection();
            mBillingClient = null;
        }
        super.onDestroy();
    }

    /**
     * Combines the session user, the intent extras and currentPurchase into one body for the
     * payment API; a JSON failure or any network error shows the purchase-error dialog carrying
     * the order id.
     */
    private void paymentSuccessful(String purchaseToken) {
        final SessionModel user = Session.getDetails(context);
        String pay_id;
        // An empty order id is replaced by Config.default_order_id, so the body and the error
        // dialog always hold some id.
        if (currentPurchase.getOrderId().equals(""))
            pay_id = Config.default_order_id;
        else pay_id = currentPurchase.getOrderId();
        final String final_pay_id = pay_id;
        try {
            Date dt = new Date(currentPurchase.getPurchaseTime());
            // getPurchaseTime is epoch milliseconds, formatted as an eight-digit yyyyMMdd string
            // in the device time zone; Locale.ENGLISH keeps the digits ASCII.
            String d_of_pay = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(dt);
            JSONObject body = new JSONObject();
            body.put("custom", "");
            body.put("item_number", user.getId());
            body.put("item_name", "TipSheet");
            // The amount is sent as text in both fields, e.g. 4.99f becomes "4.99".
            body.put("amount", Float.toString(amount));
            body.put("payment_gross", Float.toString(amount));
            body.put("payer_email", user.getEmail());
            body.put("first_name", user.getName());
            body.put("last_name", "");
            body.put("invoice", "");
            body.put("date_of_pay", d_of_pay);
            body.put("pay_id", final_pay_id);
            body.put("type", type);
            body.put("date", date);
            body.put("purchaseToken", purchaseToken);
            VolleyJsonBodyRequest.execute(activity, Config.API_TAG_PAYMENT_ANDROID, body,
                    false, new VolleyResponseListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // The server's message is shown and OK finishes; a reply without a
                                // "message" key is handled as a failed payment.
                                ActivityPurchaseTipSheet.this.message(context, response.getString("message"));
                            } catch (JSONException e) {
                                successPaymentError(context, final_pay_id);
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyResponseError error) {
                            successPaymentError(context, final_pay_id);
                        }
                    });
        } catch (JSONException e) {
            successPaymentError(context, final_pay_id);
        }
    }


    /**
     * Like the other dialogs here, it cannot be dismissed by tapping outside, so OK and its finish
     * call are the only way out.
     */
    public void exitMessage(Context context, String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alertDialog.create();
        alertDialog.show();
    }


    public void titledMessage(Context context, String title, String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alertDialog.create();
        alertDialog.show();
    }

    public void successPaymentError(Context context, String pay_id) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(context.getResources().getString(R.string.Oops));
        // PurchaseError is a string resource that Common.injectInsideStringResource fills with
        // pay_id.
        alertDialog.setMessage(Common.injectInsideStringResource(context,R.string.PurchaseError,pay_id));
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alertDialog.create();
        alertDialog.show();
    }

    public void message(Context context, String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alertDialog.create();
        alertDialog.show();
    }

    /**
     * Every dialog leaves through here, so the refresh broadcast goes out whatever the outcome;
     * the finally still finishes the activity if sending throws.
     */
    @Override
    public void finish() {
        try{
            sendBroadcast(new Intent(Config.BROADCAST_REFRESH));
        }finally{
            super.finish();
        }
    }

    /**
     * Back is ignored, so the screen closes only through a dialog's OK.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTracker.setScreenName("Purchase TipSheet" + Config.analytics_tag);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        Log.e("manu_test", billingResult.toString());
        Log.v("TAG_INAPP","billingResult responseCode :"+billingResult.getResponseCode());
        // purchases can be null even with OK, hence both checks; currentPurchase is assigned right
        // after consumeAsync is queued, and since the consume callback arrives later it sees the
        // last purchase in the list.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                consumePurchase(purchase);
                currentPurchase = purchase;
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            message(this,"User Cancelled the Purchase!");
        } else {
            exitMessage(context, "Payment failed. Please try again");
        }
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String s) {
        Log.e("manu_test", s +"------------- "+ billingResult);
        // s is the consumed purchase token; only a successful consume reports the payment to the
        // server.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
           paymentSuccessful(s);
        } else {
            message(this,"Unexpected error occurs ,please try again!");
        }
    }
}
