/*
 * Gives the widget list a WidgetDataProvider, which builds each row from the stored tracks.
 */
package com.talrivio.gts.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class TrackWidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new WidgetDataProvider(this);
    }
}
