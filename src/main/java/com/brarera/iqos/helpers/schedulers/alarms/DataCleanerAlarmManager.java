/*
 * Schedules a daily wake-up alarm that starts DbCleanerService, and cancels it. One shared
 * instance holds the most recent context passed to getInstance, and start and stop both rebuild an
 * equivalent PendingIntent so that cancelling matches the alarm that was set.
 */
package com.brarera.iqos.helpers.schedulers.alarms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.brarera.iqos.helpers.cleaners.DbCleanerService;

import java.util.Calendar;

public class DataCleanerAlarmManager {
    private static final String TAG = DataCleanerAlarmManager.class.getSimpleName();
    private static DataCleanerAlarmManager instance;
    private Context context;

    private DataCleanerAlarmManager(){}

    /**
     * Each call overwrites the stored context, so start and stop use whichever context was passed
     * last.
     */
    public static synchronized DataCleanerAlarmManager getInstance(@NonNull Context context) {
        if(instance == null) instance = new DataCleanerAlarmManager();
        instance.context = context;
        return instance;
    }

    public void start() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent alarmIntent = createPendingIntent();
        try{
            // Clearing any earlier alarm for the same intent first means that calling start
            // repeatedly leaves one schedule.
            alarmManager.cancel(alarmIntent);
        }catch (Exception e){
            Log.e(TAG, "Alarm was not canceled reason:", e);
        }
        Calendar calendar = Calendar.getInstance();
        // Only the hour is set, so minutes and seconds keep their current values, and the first
        // trigger may be earlier than now.
        calendar.set(Calendar.HOUR_OF_DAY, 2);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);
    }

    public void stop(){
        PendingIntent intentToCancel = createPendingIntent();
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        try{
            manager.cancel(intentToCancel);
        }catch (Exception e){
            Log.e(TAG, "Alarm was not canceled reason:", e);
        }
    }

    private PendingIntent createPendingIntent(){
        Intent intent = new Intent(context, DbCleanerService.class);
        // Request code 0 and flags 0 with the same service intent give a PendingIntent that
        // matches the one start registered.
        return PendingIntent.getService(context, 0, intent, 0);
    }
}
