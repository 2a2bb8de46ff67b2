/*
 * ListView adapter that shows each FavoriteModel as a track name with a checkbox. Toggling a
 * checkbox writes isFavourite back into the same list, which callers read through
 * getTrackDetailsList. Recycled rows keep their ViewHolder in the view's tag.
 */
package com.talrivio.gts.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.talrivio.gts.R;
import com.talrivio.gts.model.FavoriteModel;

import java.util.ArrayList;

public class FavoriteTrackAdapter extends BaseAdapter {

    private LayoutInflater layout_inflater;
    private ArrayList<FavoriteModel> trackDetailsList;
    private Activity activity;

    public FavoriteTrackAdapter(Activity activity, ArrayList<FavoriteModel> trackDetailsList) {
        this.activity = activity;
        this.trackDetailsList = trackDetailsList;
        this.layout_inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return trackDetailsList.size();
    }

    @Override
    public FavoriteModel getItem(int position) {
        return trackDetailsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates only when the ListView has no recycled view to offer; otherwise the cached
        // holder is reused.
        if (convertView == null) {
            convertView = layout_inflater.inflate(R.layout.adapter_favorite_list, null);
            holder = new ViewHolder();
            holder.tv_trackName = convertView.findViewById(R.id.tv_trackName);
            holder.cb_selection = convertView.findViewById(R.id.cb_selection);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FavoriteModel trackDetail = trackDetailsList.get(position);
        // The tag is updated before setChecked, so a listener left over from an earlier bind
        // writes this row's own value back to this row.
        holder.cb_selection.setTag(position);
        holder.tv_trackName.setText(trackDetail.getTrackName());
        holder.cb_selection.setChecked(trackDetail.isFavourite());
        // A new listener is created per bind; it reads the row from the tag, not from the captured
        // position.
        holder.cb_selection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                trackDetailsList.get((int) buttonView.getTag()).setFavourite(isChecked);
                // Refreshes the list so every row rebinds from the updated models.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public class ViewHolder {
        TextView tv_trackName;
        CheckBox cb_selection;
    }

    /**
     * Returns the list the adapter edits in place, so the checkbox toggles are visible through it.
     */
    public ArrayList<FavoriteModel> getTrackDetailsList() {
        return trackDetailsList;
    }
}
