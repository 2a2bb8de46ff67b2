package com.talrivio.gts.main;

import android.os.Bundle;
import android.widget.ListView;

import com.talrivio.gts.R;
import com.talrivio.gts.adapter.FavoriteTrackAdapter;
import com.talrivio.gts.base.BaseActivity;
import com.talrivio.gts.model.FavoriteModel;

import java.util.ArrayList;

/**
 * Lists the user's tracks with their favourite state, as the settings answered them.
 */
public class FavoriteTracksActivity extends BaseActivity {

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_tracks);
        ArrayList<FavoriteModel> tracks = (ArrayList<FavoriteModel>) getIntent().getSerializableExtra("data");
        ListView list = findViewById(R.id.lv_favorite_tracks);
        list.setAdapter(new FavoriteTrackAdapter(this, tracks));
    }
}
