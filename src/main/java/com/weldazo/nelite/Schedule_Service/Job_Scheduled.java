package com.weldazo.nelite.Schedule_Service;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.weldazo.nelite.NotificationListener;

/**
 * The periodic job MainActivity schedules. On a device that has registered it starts
 * NotificationListener again, so the Firebase listener keeps running. The work is done when
 * onStartJob returns.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class Job_Scheduled extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        SharedPreferences shared = getSharedPreferences("notificationapp", Context.MODE_PRIVATE);
        if (shared.getBoolean("registered", false)) {
            startService(new Intent(this, NotificationListener.class));
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
