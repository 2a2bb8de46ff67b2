/*
 * Lists past results per track using one of two row layouts picked by the tab type. HOME rows show
 * track name, race date, status and amount. Every other tab shows a track image, name, total
 * payout and a combined average payout, with labels that change for BEST_BET. Taps go to the
 * Listener with the tapped model. setTabType and setListener must be called before rows appear:
 * holders are created and cast according to the current tab type, and a tap with no listener
 * throws NullPointerException.
 */
package com.talrivio.gts.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talrivio.gts.R;
import com.talrivio.gts.model.PastResultPage1Model;

import java.util.ArrayList;

public class PastResultPage1Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<PastResultPage1Model> list;
    private Listener listener;
    /**
     * Read by onCreateViewHolder and onBindViewHolder; a null value selects the non-home layout,
     * and it must not change while holders of the other kind are still bound.
     */
    private TAB_TYPE tab_type;

    /**
     * Only HOME and BEST_BET are tested; AVG and ALPHA take the default non-home layout and
     * labels.
     */
    public enum TAB_TYPE {
        HOME, AVG, BEST_BET, ALPHA
    }

    public PastResultPage1Adapter(ArrayList<PastResultPage1Model> list) {
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout depends on the tab type rather than viewType, so every holder in a list is of
        // the same kind.
        if (tab_type == TAB_TYPE.HOME) {
            // Inflated with no parent, so the root's XML layout params are dropped and
            // RecyclerView applies default ones.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_recent_home, null);

            return new HomeHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_past_history_page_1, null);

            return new MViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PastResultPage1Model pastResultModel = list.get(holder.getAdapterPosition());
        if (tab_type == TAB_TYPE.HOME) {
            final HomeHolder mViewHolder = (HomeHolder) holder;
            mViewHolder.tv_track_name.setText(pastResultModel.getTrackname());
            mViewHolder.tv_race_date.setText(pastResultModel.getRace_date());
            mViewHolder.tv_status.setText(pastResultModel.getStatus());
            mViewHolder.tv_amount.setText(pastResultModel.getAmount());
            mViewHolder.ll_data.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so a row that has moved since binding
                    // still reports its current model.
                    listener.onItemClick(list.get(mViewHolder.getAdapterPosition()));
                }
            });
        } else {
            final MViewHolder mViewHolder = (MViewHolder) holder;
            mViewHolder.txtTrack.setText(pastResultModel.getTrackname());
            mViewHolder.txtTotalPayouts.setText(pastResultModel.getAmount());
            // Joins the average amount and the exacta value with a space, e.g. values 12.50 and 3
            // show "12.50 3".
            mViewHolder.txtAvgPayouts.setText(pastResultModel.getAverage_amount() + " " + pastResultModel.getExactawin());
            // SimpleDraweeView loads the image from the string URI asynchronously.
            mViewHolder.sdvTrack.setImageURI(pastResultModel.getTrackImage());
            // Both label texts are set in each branch because a recycled holder may still carry
            // the other tab's labels.
            if (tab_type == TAB_TYPE.BEST_BET) {
                mViewHolder.label_avg_payout.setText("AVG.Payouts/BB%");
                mViewHolder.label_total_payout.setText("Avg Payouts/Race Date (Plus BB%)");
            } else {
                mViewHolder.label_total_payout.setText("Total Payouts");
                mViewHolder.label_avg_payout.setText("AVG Payouts/BB%");
            }
            mViewHolder.rl_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(list.get(mViewHolder.getAdapterPosition()));
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface Listener {
        void onItemClick(PastResultPage1Model pastResultModel);
    }

    /**
     * Must be set before the first tap, because the click handlers call the listener without a
     * null check.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Call before the adapter is attached, since it decides both which holder class is created and
     * how holders are cast.
     */
    public void setTabType(TAB_TYPE tab_type) {
        this.tab_type = tab_type;
    }

    /**
     * Holder for the non-home layout, caching its views once per inflated row.
     */
    public class MViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_main;
        private TextView txtTrack, txtTotalPayouts, txtAvgPayouts, label_avg_payout, label_total_payout;
        private SimpleDraweeView sdvTrack;

        public MViewHolder(View itemView) {
            super(itemView);
            rl_main = itemView.findViewById(R.id.rl_main);
            txtTrack = itemView.findViewById(R.id.txtTrack);
            txtTotalPayouts = itemView.findViewById(R.id.txtTotalPayouts);
            txtAvgPayouts = itemView.findViewById(R.id.txtAvgPayouts);
            sdvTrack = itemView.findViewById(R.id.sdvTrack);
            label_avg_payout = itemView.findViewById(R.id.label_avg_payout);
            label_total_payout = itemView.findViewById(R.id.label_total_payout);

        }
    }

    /**
     * Holder for the HOME layout; ll_data is the tap target for the whole row.
     */
    public class HomeHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_data;
        private TextView tv_track_name, tv_race_date, tv_status, tv_amount;

        public HomeHolder(View itemView) {
            super(itemView);
            ll_data = itemView.findViewById(R.id.ll_data);
            tv_track_name = itemView.findViewById(R.id.tv_track_name);
            tv_race_date = itemView.findViewById(R.id.tv_race_date);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_amount = itemView.findViewById(R.id.tv_amount);
        }
    }
}
