/*
 * Shows one row per past-result entry, with its race date and a payout value. Taps go to the
 * listener given at construction, together with the row's current position. The list is held by
 * reference, so the caller must notify the adapter after changing it.
 */
package com.talrivio.gts.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrivio.gts.R;
import com.talrivio.gts.model.PastResultPage2Model;

import java.util.ArrayList;

public class PastResultPage2RAdapter extends RecyclerView.Adapter<PastResultPage2RAdapter.Holder> {
    private ArrayList<PastResultPage2Model> arrayList;
    private OnItemClickListener listener;

    public PastResultPage2RAdapter(ArrayList<PastResultPage2Model> arrayList, OnItemClickListener listener) {
        this.arrayList = arrayList;
        this.listener = listener;

    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the row root's XML layout params are ignored.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_past_history_page_2, null);

        return new Holder(itemView);
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {

        PastResultPage2Model pastResultModel = arrayList.get(holder.getAdapterPosition());
        // The view named for the track displays the race date.
        holder.txtTrack.setText(pastResultModel.getRace_date());
        holder.txtAvgPayouts.setText(pastResultModel.getAmount_pro());
        holder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is resolved at tap time, so the listener gets both the current index
                // and the model at that index.
                listener.onItemClick(holder.getAdapterPosition(), arrayList.get(holder.getAdapterPosition()));
            }
        });
    }


    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int pos, PastResultPage2Model pastResultPage2Model);
    }

    public class Holder extends RecyclerView.ViewHolder {
        private TextView txtTrack, txtAvgPayouts;
        private View main;

        public Holder(View itemView) {
            super(itemView);
            main = itemView.findViewById(R.id.main);
            txtTrack = itemView.findViewById(R.id.txtTrack);
            txtAvgPayouts = itemView.findViewById(R.id.txtAvgPayouts);

        }
    }
}
