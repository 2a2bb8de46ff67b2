/*
 * Each start command broadcasts the app's refresh action; binding is not supported since onBind
 * returns null.
 */
package com.talrivio.gts.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.talrivio.gts.main.Config;

public class RefreshService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        sendBroadcast(new Intent(Config.BROADCAST_REFRESH));
        // Returns the base Service default start mode.
        return super.onStartCommand(intent, flags, startId);
    }
}
