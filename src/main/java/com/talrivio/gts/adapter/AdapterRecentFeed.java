/*
 * Shows a list of recent race results as rows with the horse name, race number, track name and
 * placing. The placing text also picks the background of the status label. The list is held by
 * reference, and each bind reads the entry at the holder's adapter position.
 */
package com.talrivio.gts.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivio.gts.R;
import com.talrivio.gts.model.RecentFeedModel;

import java.util.ArrayList;

public class AdapterRecentFeed extends RecyclerView.Adapter<AdapterRecentFeed.MViewHolder> {
    /**
     * Rows read this list directly, so changes to it show only after the caller notifies the
     * adapter.
     */
    private ArrayList<RecentFeedModel> list;


    public AdapterRecentFeed(ArrayList<RecentFeedModel> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public MViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null root means the parent's layout params are not used when inflating;
        // the row gets default params when it is attached.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_radar_recents, null);
        return new MViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MViewHolder holder, int position) {

        RecentFeedModel model = list.get(holder.getAdapterPosition());

        holder.tv_name.setText(model.getHorse_name());
        // The race number is shown in tv_date and the track name in tv_owner_value.
        holder.tv_date.setText(model.getRace_number());
        holder.tv_owner_value.setText(model.getTrack_name());
        // The placing is compared with exact, case-sensitive text. A placing that matches none of
        // the four values keeps whatever background the recycled view had before.
        holder.tv_status.setText(model.getPlacing());

        //status background by placing
        if (model.getPlacing().equals("WIN"))
            holder.tv_status.setBackground(holder.tv_status.getContext().getResources().getDrawable(R.drawable.bg_button_red_square));
        else if (model.getPlacing().equals("PLACE"))
            holder.tv_status.setBackground(holder.tv_status.getContext().getResources().getDrawable(R.drawable.bg_button_green_square));
        else if (model.getPlacing().equals("NO PLACE"))
            holder.tv_status.setBackground(holder.tv_status.getContext().getResources().getDrawable(R.drawable.bg_button_dark_grey_square));
        else if (model.getPlacing().equals("SHOW"))
            holder.tv_status.setBackground(holder.tv_status.getContext().getResources().getDrawable(R.drawable.bg_button_orange));

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_name, tv_status, tv_owner_value, tv_date;


        /**
         * Each view is looked up once per inflated row and reused on every rebind.
         */
        public MViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            tv_status = view.findViewById(R.id.tv_status);
            tv_owner_value = view.findViewById(R.id.tv_owner_value);
            tv_date = view.findViewById(R.id.tv_date);

        }
    }
}
