/*
 * Feeds the widget list: onDataSetChanged loads the stored tracks from Realm, and the host then
 * asks for the count and for one RemoteViews per position.
 */
package com.talrivio.gts.widget;

import android.content.Context;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.talrivio.gts.R;
import com.talrivio.gts.local_db.RealmController;

import java.util.ArrayList;
import java.util.Locale;

public class WidgetDataProvider implements RemoteViewsService.RemoteViewsFactory {

    private Context context;
    private ArrayList<TrackWidgetModel> widgetList;

    public WidgetDataProvider(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDataSetChanged() {
        widgetList = new RealmController().with().getTracks();
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public int getCount() {
        // Returns zero before the first load, while the list is still null.
        return widgetList != null ? widgetList.size() : 0;
    }

    @Override
    public RemoteViews getViewAt(int position) {

        final TrackWidgetModel data = widgetList.get(position);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_item);
        remoteViews.setTextViewText(R.id.tv_name, data.getName());

        // Locale.ENGLISH keeps a dot as the decimal separator. An amount of 12.5 becomes
        // "$12.50/day" and 3.456 becomes "$3.46/day".
        remoteViews.setTextViewText(R.id.tv_amount,String.format(Locale.ENGLISH,"$%.2f/day",data.getAmount()));
        // Favorites get the active icon and all others get the inactive one.
        if (data.isFavorite()) {
            remoteViews.setImageViewResource(R.id.iv_icon, R.drawable.ic_widget_start_active);
        } else {
            remoteViews.setImageViewResource(R.id.iv_icon, R.drawable.ic_widget_start_inactive);
        }


        return remoteViews;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Null lets the host use its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // Every row uses the single widget_item layout.
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Positions are used as ids, so ids follow position rather than track after a reload and
        // are not stable.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
