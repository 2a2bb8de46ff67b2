/*
 * Backs an adapter-view list of tracks; each row shows the track image, name and a race-count
 * label, plus history and favorite icons. Rows are inflated once and reused through a ViewHolder
 * kept in the view's tag. The label depends on the type string given at construction, compared
 * with Config.TIP_SHEET and Config.BEST_BETS. The history icon opens ActivityPastResultPage2 for
 * the track. The favorite icon passes the requested new state to the Listener when Session.check
 * passes, and otherwise shows a message for invited or guest users. The adapter never changes the
 * favorite flag, so the caller must update the model and refresh.
 */
package com.talrivio.gts.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talrivio.gts.R;
import com.talrivio.gts.main.ActivityPastResultPage2;
import com.talrivio.gts.main.Config;
import com.talrivio.gts.model.TrackModel;
import com.talrivio.gts.operation.Session;
import com.talrivio.gts.view.ShowDialoge;

import java.util.ArrayList;

public class TrackListAdapter extends BaseAdapter {

    private ArrayList<TrackModel> trackDetailsList;
    private Activity activity;
    private LayoutInflater layout_inflater;
    private String type;
    private Listener listener;

    public TrackListAdapter(Activity activity, ArrayList<TrackModel> trackDetailsList, String type,
                            Listener listener) {
        this.activity = activity;
        this.type = type;
        this.trackDetailsList = trackDetailsList;
        this.listener = listener;
        // Fetched once here and reused for every row that needs inflating.
        layout_inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return trackDetailsList.size();
    }

    @Override
    public TrackModel getItem(int position) {
        return trackDetailsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids follow list order rather than identifying tracks.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder view_holder;
        View view;
        // A null convertView means a fresh row, so its views are looked up once and cached in the
        // tag; recycled rows reuse that holder.
        if (convertView == null) {
            view = layout_inflater.inflate(R.layout.adapter_track_list, null);
            view_holder = new ViewHolder();
            view_holder.txtTrackName = view.findViewById(R.id.adapter_txtTrackName);
            view_holder.txtRaceCount = view.findViewById(R.id.adapter_txtRaceCount);
            view_holder.sdvTrack = view.findViewById(R.id.adapter_sdvTrack);
            view_holder.iv_history = view.findViewById(R.id.iv_history);
            view_holder.iv_fav = view.findViewById(R.id.iv_fav);
            view.setTag(view_holder);
        } else {
            view = convertView;
            view_holder = (ViewHolder) view.getTag();
        }
        final TrackModel track = trackDetailsList.get(position);
        int raceCount;
        // Race count arrives as text; a null, empty or non-numeric value falls back to 0 and is
        // shown as free.
        try {
            raceCount = Integer.parseInt(track.getRace_Count());
        } catch (Exception e) {
            raceCount = 0;
        }
        Log.d("IMG23", "image url " + track.getImage());
        view_holder.sdvTrack.setImageURI(track.getImage());
        // Tip sheet labels: 0 or less shows "FREE", 1 shows "1 Race", and e.g. 4 shows "4 Races".
        if (type.equals(Config.TIP_SHEET)) {
            if (raceCount <= 0) {
                view_holder.txtTrackName.setText(track.getTrack_Name());
                view_holder.txtRaceCount.setText("FREE");

            } else if (raceCount == 1) {
                view_holder.txtTrackName.setText(track.getTrack_Name());
                view_holder.txtRaceCount.setText(raceCount + " Race");

            } else {
                view_holder.txtTrackName.setText(track.getTrack_Name());
                view_holder.txtRaceCount.setText(raceCount + " Races");

            }
        } else if (type.equals(Config.BEST_BETS)) {
            // For best bets any positive count shows the fixed text "3 Races", e.g. a count of 7
            // still reads "3 Races".
            if (raceCount <= 0) {
                view_holder.txtTrackName.setText(track.getTrack_Name());
                view_holder.txtRaceCount.setText("FREE");

            } else {
                view_holder.txtTrackName.setText(track.getTrack_Name());
                view_holder.txtRaceCount.setText("3 Races");

            }
        }


        // Replaced on every bind so the handler captures the track now shown in this row.
        view_holder.iv_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(activity, ActivityPastResultPage2.class);
                // The track id must be numeric text; it is parsed to an int only when the icon is
                // tapped.
                i.putExtra("track_id", Integer.parseInt(track.getTrack_Id()));
                i.putExtra("track_name", track.getTrack_Name());
                // Adding CLEAR_TOP means a running instance of the target screen is brought
                // forward and the screens above it are cleared, rather than stacking another copy.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(i);
            }
        });

        // Both icon states are set because a recycled row may still show the previous track's
        // icon.
        if (track.isFavorite()) {
            view_holder.iv_fav.setImageResource(R.drawable.ic_favorite_tack_yes);
        } else {
            view_holder.iv_fav.setImageResource(R.drawable.ic_favorite_tack_no);
        }
        // Stores the bind position so the handler can look the track up again when tapped.
        view_holder.iv_fav.setTag(position);
        view_holder.iv_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Session.check(activity)) {
                    int position = (int) view_holder.iv_fav.getTag();
                    TrackModel trackModel = trackDetailsList.get(position);
                    // Requests the opposite of the current flag, e.g. a favorite track sends
                    // false.
                    listener.onFavoriteChanged(Integer.parseInt(trackModel.getTrack_Id()),
                            position, !trackModel.isFavorite());
                } else {
                    if (Session.isInvitedUser(activity)) {
                        ShowDialoge.messageOnInvitedFavUnfav(activity);
                    } else {
                        ShowDialoge.messageOnGuestFavUnfav(activity);
                    }
                }
            }
        });

        return view;
    }

    /**
     * Cached per row view to avoid repeated view lookups.
     */
    public class ViewHolder {
        TextView txtTrackName, txtRaceCount, txtTemperature;
        ImageView iv_history, iv_fav;
        SimpleDraweeView sdvTrack, sdvWeather;
    }

    /**
     * Receives the numeric track id, the row position and the requested favorite state.
     */
    public interface Listener {
        void onFavoriteChanged(int trackId, int position, boolean favorite);
    }
}
