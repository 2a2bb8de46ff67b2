/*
 * Snapshots each track's favourite flag as it arrives and compares the adapter's list against that
 * snapshot whenever back is pressed. Each successful save re-enters onBackPressed, so changes go
 * out one request at a time in list order. Only when a full pass finds no difference is the list
 * returned as the result. saved and the adapter's list share positions, so saved[i] describes the
 * i-th track.
 */
package com.talrivio.gts.main;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.support.common.Print;
import com.talrivio.gts.R;
import com.talrivio.gts.adapter.FavoriteTrackAdapter;
import com.talrivio.gts.base.BaseActivity;
import com.talrivio.gts.model.FavoriteModel;
import com.talrivio.gts.operation.Session;
import com.talrivio.gts.view.ShowDialoge;
import com.talrivio.gts.volley.VolleyJsonBodyRequest;
import com.talrivio.gts.volley.VolleyResponseError;
import com.talrivio.gts.volley.VolleyResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Lists the user's tracks with their favourite state, as the settings answered them. Leaving the
 * screen saves each changed tick, one request at a time, and hands the list back to the profile.
 */
public class FavoriteTracksActivity extends BaseActivity {

    private FavoriteTrackAdapter adapter;
    private boolean[] saved;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_tracks);
        // The caller must put an ArrayList under "data"; without it tracks is null and the next
        // line throws.
        ArrayList<FavoriteModel> tracks = (ArrayList<FavoriteModel>) getIntent().getSerializableExtra("data");
        // Holds the flags as last confirmed; the adapter changes the model objects, not this
        // array.
        saved = new boolean[tracks.size()];
        for (int i = 0; i < saved.length; i++) {
            saved[i] = tracks.get(i).isFavourite();
        }
        ListView list = findViewById(R.id.lv_favorite_tracks);
        adapter = new FavoriteTrackAdapter(this, tracks);
        list.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        ArrayList<FavoriteModel> tracks = adapter.getTrackDetailsList();
        // Stops at the first difference. E.g. ticks changed at 2 and 5 are saved as 2, then 5,
        // then a final pass sets the result.
        for (int i = 0; i < tracks.size(); i++) {
            if (tracks.get(i).isFavourite() != saved[i]) {
                save(i);
                return;
            }
        }
        // The same model objects, with their current flags, go back under "data".
        setResult(RESULT_OK, new Intent().putExtra("data", tracks));
        super.onBackPressed();
    }

    /**
     * Sends one changed tick. Once the server keeps it, back goes on to the next change; a refusal
     * or an error puts the tick back as it was saved and keeps the user here to read why.
     */
    private void save(final int position) {
        final FavoriteModel track = adapter.getItem(position);
        try {
            JSONObject body = new JSONObject();
            // The user id is sent as a string, the track id as a number and the flag as a boolean.
            body.put("user_id", Integer.toString(Session.getDetails(this).getId()));
            body.put("track_id", track.getTrackId());
            body.put("is_fav", track.isFavourite());
            VolleyJsonBodyRequest.execute(this, Config.API_TAG_TRACK_FAV, body, true, "Updating...", new VolleyResponseListener() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response.getBoolean("status")) {
                            // Records the confirmed value before re-entering onBackPressed;
                            // otherwise the same position would be found again and sent again.
                            saved[position] = track.isFavourite();
                            onBackPressed();
                        } else {
                            // Reverting makes the flag equal saved again, so the next back skips
                            // this track and can leave without it.
                            putBack(position);
                            ShowDialoge.message(FavoriteTracksActivity.this, response.getString("message"));
                        }
                    } catch (JSONException exception) {
                        putBack(position);
                        ShowDialoge.somethinWentWrong(FavoriteTracksActivity.this);
                        Print.exception(exception);
                    }
                }

                @Override
                public void onErrorResponse(VolleyResponseError error) {
                    putBack(position);
                    Print.exception(error.getDetails());
                    ShowDialoge.titledMessage(FavoriteTracksActivity.this, error.getTitle(), error.getMessage());
                }
            });
        } catch (Exception e) {
            // Building the body failed before any request was sent; the tick stays changed, so the
            // next back tries it again.
            Print.exception(e);
            ShowDialoge.somethinWentWrong(this);
        }
    }

    private void putBack(int position) {
        // Restores the last confirmed flag and redraws the list so the tick shows it.
        adapter.getItem(position).setFavourite(saved[position]);
        adapter.notifyDataSetChanged();
    }
}
