/*
 * Offers two paid plans, one month and three months, with the prices and type codes handed in by
 * the caller, and sends the chosen plan to its purchase screen. A logged-in session opens that
 * screen for a result. Otherwise a dialog is shown, and which one depends on whether the session
 * belongs to an invited user or a guest. When the purchase screen returns RESULT_OK, this screen
 * closes too.
 */
package com.talrivio.gts.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talrivio.gts.R;
import com.talrivio.gts.base.BaseActivity;
import com.talrivio.gts.operation.Session;
import com.talrivio.gts.view.ShowDialoge;
import com.support.common.Common;

public class ActivityPurchaseProPlusDetails extends BaseActivity {
    /**
     * Shared by both plan launches; onActivityResult does not need to tell them apart, because a
     * success from either one closes this screen.
     */
    private static final int REQUEST_CODE_PAYMENT = 1861;
    private float plus_pro_one_month_amount, plus_pro_three_month_amount;
    private String plus_pro_one_month_type, plus_pro_three_month_type;
    private String tipSheetDate;
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_pro_plus_details);
        mTracker = ((MyApplication) getApplication()).getDefaultTracker();

        // The four amount and type extras are required, while DATE is read without a check and may
        // be null.
        if (getIntent().hasExtra("ONE_MONTH_AMOUNT") && getIntent().hasExtra("THREE_MONTH_AMOUNT") && getIntent().hasExtra("ONE_MONTH_TYPE") && getIntent().hasExtra("THREE_MONTH_TYPE")) {
            plus_pro_one_month_amount = getIntent().getFloatExtra("ONE_MONTH_AMOUNT", 0.00f);
            plus_pro_three_month_amount = getIntent().getFloatExtra("THREE_MONTH_AMOUNT", 0.00f);
            plus_pro_one_month_type = getIntent().getStringExtra("ONE_MONTH_TYPE");
            plus_pro_three_month_type = getIntent().getStringExtra("THREE_MONTH_TYPE");
            tipSheetDate = getIntent().getStringExtra("DATE");
        } else {
            finish();
        }

        Button payment_one_month_pro_pro = findViewById(R.id.bt_plus_pro_one_month);
        Button payment_three_month_pro_pro = findViewById(R.id.bt_plus_pro_three_month);

        findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        payment_one_month_pro_pro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paymentProPlusOneMonth();
            }
        });
        payment_three_month_pro_pro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paymentProPlusThreeMonth();
            }
        });

        // The label uses Java's float-to-string conversion, e.g. 9.99f shows as "$9.99" but 10f
        // shows as "$10.0".
        payment_one_month_pro_pro.setText(Common.injectInsideStringResource(getContext(), R.string.ONE_MONTH, "$" + plus_pro_one_month_amount));
        payment_three_month_pro_pro.setText(Common.injectInsideStringResource(getContext(), R.string.THREE_MONTH, "$" + plus_pro_three_month_amount));

    }

    private void paymentProPlusOneMonth() {
        // Only a logged-in session gets to the purchase screen, which receives the amount, type
        // and tip-sheet date under AMOUNT, TYPE and DATE.
        if (Session.check(getContext())) {
            Intent intent = new Intent(getContext(), ActivityPurchaseProPlusOneMonth.class);
            intent.putExtra("AMOUNT", plus_pro_one_month_amount);
            intent.putExtra("TYPE", plus_pro_one_month_type);
            intent.putExtra("DATE", tipSheetDate);
            startActivityForResult(intent, REQUEST_CODE_PAYMENT);
        } else {
            if (Session.isInvitedUser(getContext())) {
                ShowDialoge.messageOnInvitedUserBuyTipSheetButtonClick(getActivity());
            } else {
                ShowDialoge.messageOnGuestBuyTipSheetButtonClick(getActivity());
            }
        }
    }

    private void paymentProPlusThreeMonth() {
        if (Session.check(getContext())) {
            Intent intent = new Intent(getContext(), ActivityPurchaseProPlusThreeMonth.class);
            intent.putExtra("AMOUNT", plus_pro_three_month_amount);
            intent.putExtra("TYPE", plus_pro_three_month_type);
            intent.putExtra("DATE", tipSheetDate);
            startActivityForResult(intent, REQUEST_CODE_PAYMENT);
        } else {
            if (Session.isInvitedUser(getContext())) {
                ShowDialoge.messageOnInvitedUserBuyTipSheetButtonClick(getActivity());
            } else {
                ShowDialoge.messageOnGuestBuyTipSheetButtonClick(getActivity());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or failed result leaves this screen open, so another plan can be chosen.
        if (requestCode == REQUEST_CODE_PAYMENT && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTracker.setScreenName("Monthly Payment Details" + Config.analytics_tag);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Both helpers return this and are used where the calls expect an Activity or a Context.
     */
    private Activity getActivity() {
        return this;
    }

    private Context getContext() {
        return this;
    }
}
