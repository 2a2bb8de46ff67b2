/*
 * Binds radar horse entries to rows from adapter_radar_horse, uppercasing every value before
 * display. MViewHolder caches the five TextViews once, and onBindViewHolder fills them from the
 * model at the holder's adapter position. The location gets an " AT " prefix so it reads after the
 * date. A null field in the model throws on toUpperCase.
 */
package com.talrivio.gts.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivio.gts.R;
import com.talrivio.gts.model.RadarModel;

import java.util.ArrayList;

public class AdapterRadarHorse extends RecyclerView.Adapter<AdapterRadarHorse.MViewHolder> {

    private ArrayList<RadarModel> list;

    public AdapterRadarHorse(ArrayList<RadarModel> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public MViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null root, the layout's root layout_ attributes have no parent to build params
        // from, so RecyclerView supplies its own default params for the row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_radar_horse, null);
        return new MViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MViewHolder holder, int i) {
        // The index is read from the holder rather than from the i parameter.
        final RadarModel model = list.get(holder.getAdapterPosition());
        // toUpperCase() without arguments uses the device's default locale.
        holder.tv_name.setText(model.getName().toUpperCase());
        holder.tv_owner_value.setText(model.getOwner().toUpperCase());
        holder.tv_trainer_value.setText(model.getTrainer().toUpperCase());
        holder.tv_next_date.setText(model.getNextRaceDate().toUpperCase());
        // Example: a location of "Oak Park" shows as " AT OAK PARK", with the leading space
        // separating it from the date.
        holder.tv_next_location.setText(String.format(" AT %s", model.getNextRaceLocation().toUpperCase()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * An inner, non-static class, so each holder keeps a reference to its adapter.
     */
    public class MViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name, tv_owner_value, tv_trainer_value, tv_next_date, tv_next_location;

        public MViewHolder(View v) {
            super(v);
            tv_name = v.findViewById(R.id.tv_name);
            tv_owner_value = v.findViewById(R.id.tv_owner_value);
            tv_trainer_value = v.findViewById(R.id.tv_trainer_value);
            tv_next_date = v.findViewById(R.id.tv_next_date);
            tv_next_location = v.findViewById(R.id.tv_next_location);
        }
    }
}
