/*
 * Supplies spinner rows for tracks, each a single text of the track name followed by a race-count
 * label in parentheses. The label is chosen by the visibility type given at construction and
 * follows the same counting rules as TrackListAdapter. Only getView is overridden, so
 * BaseAdapter's default dropdown view uses the same rows. The list is held by reference, so the
 * caller must notify the adapter after changing it.
 */
package com.talrivio.gts.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrivio.gts.R;
import com.talrivio.gts.main.Config;
import com.talrivio.gts.model.TrackModel;

import java.util.ArrayList;

public class TrackListSpinnerAdapter extends BaseAdapter {

    private ArrayList<TrackModel> trackDetailsList;
    /**
     * Obtained once from the activity and reused for every inflated row.
     */
    LayoutInflater layout_inflater;
    private String visibility_type;

    @Override
    public int getCount() {
        return trackDetailsList.size();
    }

    @Override
    public TrackModel getItem(int i) {
        return trackDetailsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public TrackListSpinnerAdapter(Activity activity, ArrayList<TrackModel> trackDetailsList, String visibility_type) {
        this.trackDetailsList = trackDetailsList;
        this.visibility_type = visibility_type;
        layout_inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder view_holder;
        View view;
        // A null convertView is inflated and given a cached holder; otherwise the existing row and
        // its holder are reused.
        if (convertView == null) {
            view = layout_inflater.inflate(R.layout.adapter_spinner_track, null);
            view_holder = new ViewHolder();
            view_holder.txtName = view.findViewById(R.id.adapter_txtTrackName);
            view.setTag(view_holder);
        } else {
            view = convertView;
            view_holder = (ViewHolder) view.getTag();
        }
        TrackModel track = trackDetailsList.get(position);
        int raceCount;
        // A missing or non-numeric count becomes 0 and is labeled free.
        try {
            raceCount = Integer.parseInt(track.getRace_Count());
        } catch (Exception e) {
            raceCount = 0;
        }
        // Tip sheet: 0 or less gives "Name (FREE)", 1 gives "Name (1 Race)", and e.g. 5 gives
        // "Name (5 Races)".
        if (visibility_type.equals(Config.TIP_SHEET)) {
            if (raceCount <= 0) {
                view_holder.txtName.setText(track.getTrack_Name() + " (FREE)");

            } else if (raceCount == 1) {
                view_holder.txtName.setText(track.getTrack_Name() + " (" + raceCount + " Race)");

            } else {
                view_holder.txtName.setText(track.getTrack_Name() + " (" + raceCount + " Races)");

            }
        } else if (visibility_type.equals(Config.BEST_BETS)) {
            if (raceCount <= 0) {
                view_holder.txtName.setText(track.getTrack_Name() + " (FREE)");

            } else {
                view_holder.txtName.setText(track.getTrack_Name() + " (3 Races)");

            }
        }
        return view;
    }

    /**
     * Holds the row's single text view so recycled rows skip the lookup.
     */
    public class ViewHolder {
        TextView txtName;
    }
}
