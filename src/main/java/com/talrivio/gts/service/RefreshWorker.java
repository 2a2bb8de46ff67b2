/*
 * Background job that broadcasts the app's refresh action once per run and always reports success,
 * leaving the actual refresh to whichever receiver handles that broadcast.
 */
package com.talrivio.gts.service;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.talrivio.gts.main.Config;

public class RefreshWorker extends Worker {
    public RefreshWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        getApplicationContext().sendBroadcast(new Intent(Config.BROADCAST_REFRESH));
        return Result.success();
    }
}
