/*
 * Binds radar feed entries to rows from adapter_radar_horse_new. For each item, onBindViewHolder
 * copies the horse name, owner, trainer, next park, next race and description into the TextViews
 * cached by MViewHolder, and shows them as returned, without changing case. The list is held as
 * passed in, so changing it needs a notify call on this adapter before the rows update.
 */
package com.talrivio.gts.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivio.gts.R;
import com.talrivio.gts.model.RadarFeedModel;

import java.util.ArrayList;

public class AdapterRadarFeed extends RecyclerView.Adapter<AdapterRadarFeed.MViewHolder> {

    private ArrayList<RadarFeedModel> list;

    public AdapterRadarFeed(ArrayList<RadarFeedModel> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public MViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout's root params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_radar_horse_new, parent, false);
        return new MViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MViewHolder holder, int i) {
        final RadarFeedModel model = list.get(i);
        holder.tv_name.setText(model.getHorsename());
        holder.tv_owner_value.setText(model.getOwner());
        holder.tv_trainer_value.setText(model.getTrainer());
        holder.tv_next_location.setText(model.getParkname());
        holder.tv_next_date.setText(model.getNext_race());
        holder.tv_description.setText(model.getDescription());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * An inner, non-static class, so each holder keeps a reference to its adapter.
     */
    public class MViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name, tv_owner_value, tv_trainer_value, tv_next_date, tv_next_location,tv_description;

        public MViewHolder(View v) {
            super(v);
            tv_name = v.findViewById(R.id.tv_name);
            tv_owner_value = v.findViewById(R.id.tv_owner_value);
            tv_trainer_value = v.findViewById(R.id.tv_trainer_value);
            tv_next_date = v.findViewById(R.id.tv_next_date);
            tv_next_location = v.findViewById(R.id.tv_next_location);
            tv_description = v.findViewById(R.id.tv_description);
        }
    }
}
