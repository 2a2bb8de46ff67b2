/*
 * Lists races as a tappable index whose labels read "Race #n", with an orange "BB" appended when
 * the race has a description, and reports the tapped position to an optional listener. The
 * listener gets the index rather than the model, so the caller looks the race up in the same list
 * it gave the constructor.
 */
package com.talrivio.gts.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrivio.gts.R;
import com.talrivio.gts.model.RaceModel;

import java.util.ArrayList;

public class AdapterRaceIndex extends RecyclerView.Adapter<AdapterRaceIndex.MViewHolder> {

    private ArrayList<RaceModel> list;
    private Listener listener;


    public interface Listener {
        void onItemClick(int index);
    }


    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public AdapterRaceIndex(ArrayList<RaceModel> list) {
        this.list = list;
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_race_index, null);

        return new MViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {

        RaceModel model = list.get(holder.getAdapterPosition());
        // Any description other than null, empty or the text "null" adds the tag: race 3 with
        // description "Fast pace" shows "Race #3 BB", while "null" shows "Race #3".
        if(model.getDescription() != null && !model.getDescription().equals("") && !model.getDescription().equals("null")) {
            holder.tv_index.setText(Html.fromHtml("<font color=#3A3A3A>Race #" + model.getRace_number() + "</font> <font color=#FE9106>BB</font>"));
        }else{
            holder.tv_index.setText(Html.fromHtml("<font color=#3A3A3A>Race #" + model.getRace_number() + "</font>"));
        }

        // A new click handler replaces the old one on each bind, so a recycled row never reports
        // its previous item.
        holder.tv_index.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time and passed on unchecked, so it can be
                    // RecyclerView.NO_POSITION (-1) while the row is being removed.
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_index;

        public MViewHolder(View itemView) {
            super(itemView);

            tv_index = itemView.findViewById(R.id.tv_index);

        }
    }
}
