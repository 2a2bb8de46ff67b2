/*
 * Shows past purchases as rows of paid date and dollar amount, and gives purchases flagged as
 * refundable a refund link that opens a confirmation dialog. Submitting the dialog sends the
 * session user's email and username, plus the row's race date, to the refund endpoint through
 * VolleyJsonBodyRequest. On success it shows the server message as a toast and closes the dialog;
 * otherwise it reports the message or error in another dialog and leaves this one open. The
 * adapter keeps the caller's list by reference, so the caller must notify it after changing that
 * list.
 */
package com.talrivio.gts.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.talrivio.gts.R;
import com.talrivio.gts.main.Config;
import com.talrivio.gts.model.PastPurchaseModel;
import com.talrivio.gts.model.SessionModel;
import com.talrivio.gts.operation.Session;
import com.talrivio.gts.view.ShowDialoge;
import com.talrivio.gts.volley.VolleyJsonBodyRequest;
import com.talrivio.gts.volley.VolleyResponseError;
import com.talrivio.gts.volley.VolleyResponseListener;
import com.support.common.Print;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PastPurchaseRecyclerAdapter extends RecyclerView.Adapter<PastPurchaseRecyclerAdapter.MyViewHolder> {
    /**
     * The caller's list, held by reference; row positions map directly to its indices and
     * getItemCount reports its size.
     */
    private final ArrayList<PastPurchaseModel> list;
    /**
     * Used as the context for the refund dialog, the session lookup, the request and every message
     * shown.
     */
    private Activity activity;

    public PastPurchaseRecyclerAdapter(Activity activity, ArrayList<PastPurchaseModel> list) {
        this.list = list;
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the row gets layout params from the
        // RecyclerView, which attaches it itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_past_purchase, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Captured as final so the click handlers below submit the race date of the row bound
        // here; a later rebind replaces those handlers.
        final PastPurchaseModel object = list.get(holder.getAdapterPosition());
        holder.txtDate.setText(object.getDate_paid());
        // Prefixes the stored amount with a dollar sign, e.g. an amount of 25 shows "$25".
        holder.txtAmount.setText("$" + object.getAmount());
        // Both branches set visibility because holders are recycled; a row that once showed the
        // refund link would otherwise keep it when rebound to a non-refundable purchase.
        if (object.isRefund()) {
            holder.txtRefund.setVisibility(View.VISIBLE);
            holder.txtRefund.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new dialog is built on each tap; the title feature must be requested
                    // before setContentView, or Android rejects the request.
                    final Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(true);
                    dialog.setContentView(R.layout.dialog_refund);
                    ImageView imgClose = dialog.findViewById(R.id.dialog_refund_imgClose);
                    Button btnSubmit = dialog.findViewById(R.id.dialog_refund_btnSubmit);
                    btnSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Building the body can throw JSONException, which is handled below
                            // with a generic error dialog and no request sent.
                            try {
                                JSONObject jsonObject = new JSONObject();
                                SessionModel sessionModel = Session.getDetails(activity);
                                jsonObject.put("email", sessionModel.getEmail());
                                jsonObject.put("username", sessionModel.getUsername());
                                jsonObject.put("race_date", object.getRace_date());
                                VolleyJsonBodyRequest.execute(activity, Config.API_TAG_REFUND, jsonObject, true, new VolleyResponseListener() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        try {
                                            // A missing or non-boolean "status" throws
                                            // JSONException and falls to the generic error below.
                                            boolean status_code = response.getBoolean("status");
                                            if (status_code) {
                                                Toast.makeText(activity, response.getString("message"), Toast.LENGTH_LONG).show();
                                                // The dialog closes only on success, so after a
                                                // refused refund the user can submit again without
                                                // reopening it.
                                                dialog.dismiss();
                                            } else {
                                                ShowDialoge.message(activity, response.getString("message"));
                                            }

                                        } catch (JSONException e) {
                                            ShowDialoge.somethinWentWrong(activity);
                                            Print.exception(e);
                                        }
                                    }

                                    @Override
                                    public void onErrorResponse(VolleyResponseError error) {
                                        // Network or server errors are shown with their own title
                                        // and message while the refund dialog stays open.
                                        ShowDialoge.titledMessage(activity, error.getTitle(), error.getMessage());
                                    }
                                });
                            } catch (JSONException e) {
                                Print.exception(e);
                                ShowDialoge.somethinWentWrong(activity);
                            }
                        }
                    });
                    // The close icon dismisses the dialog without sending anything.
                    imgClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                }
            });
        } else {
            holder.txtRefund.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        return list.size();

    }

    /**
     * Looks up the three text views once per inflated row so binding only sets text, visibility
     * and listeners.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtDate, txtAmount, txtRefund;

        private MyViewHolder(View itemView) {
            super(itemView);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtAmount = itemView.findViewById(R.id.txtAmount);
            txtRefund = itemView.findViewById(R.id.txtRefund);
        }
    }
}
