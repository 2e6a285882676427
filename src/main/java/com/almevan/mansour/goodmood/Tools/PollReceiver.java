/*
 * Drives periodic polling. scheduleAlarms registers a repeating wake-up alarm that broadcasts to
 * this receiver. Each broadcast hands the work to ScheduledService through WakefulIntentService,
 * which holds a wake lock while the service runs.
 */
package com.almevan.mansour.goodmood.Tools;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.commonsware.cwac.wakeful.WakefulIntentService;

public class PollReceiver extends BroadcastReceiver {
    /**
     * 1000 * 10 ms, so the alarm repeats every 10 seconds.
     */
    private static final int PERIOD = 1000 * 10;
    /**
     * Zero, so the first alarm is due immediately.
     */
    private static final int INITIAL_DELAY = 0;

    @Override
    public void onReceive(Context ctxt, Intent i) {
        WakefulIntentService.sendWakefulWork(ctxt, ScheduledService.class);
        Log.d("PollReceiver", "onReceiveYes");
    }

    public static void scheduleAlarms(Context ctxt) {
        Log.d("PollReceiver", "onReceiveNo");
        AlarmManager mgr =
                (AlarmManager) ctxt.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(ctxt, PollReceiver.class);
        // The same intent and request code yield the same PendingIntent each time, so calling
        // scheduleAlarms again replaces the alarm instead of adding a second one.
        PendingIntent pi = PendingIntent.getBroadcast(ctxt, 0, i, 0);

        // WAKEUP
        mgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + INITIAL_DELAY,
                PERIOD, pi);
    }
}
