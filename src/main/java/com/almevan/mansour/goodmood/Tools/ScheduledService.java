/*
 * Runs one poll of the server for each wakeful work request sent by PollReceiver. callServer
 * builds the getNoti request from the token saved in the userData preferences and the device's
 * ANDROID_ID, then enqueues it. On a success answer whose first data entry has order "1", it calls
 * showNotification. showNotification first offers the event to in-app receivers as a local
 * broadcast, and posts a system notification only when none took it.
 */
package com.almevan.mansour.goodmood.Tools;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.commonsware.cwac.wakeful.WakefulIntentService;
import com.almevan.mansour.goodmood.Activities.LoginRegActivity;
import com.almevan.mansour.goodmood.Interfaces.Apis;
import com.almevan.mansour.goodmood.Models.NotiModel;
import com.almevan.mansour.goodmood.R;

import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScheduledService extends WakefulIntentService {

    private Random rng = new Random();
    /**
     * A fixed id, so each new notification replaces the one still shown rather than adding
     * another.
     */
    private static int NOTIFY_ID = 1337;

    public ScheduledService() {
        super("ScheduledService");
    }

    @Override
    protected void doWakefulWork(Intent i) {
        callServer();
    }

    private void showNotification() {
        // The action "e" must match the filter that in-app receivers register, or this broadcast
        // will not reach them.
        Intent i = new Intent("e");

        // Only notify if no open activity handled the local broadcast
        if (!LocalBroadcastManager.getInstance(this).sendBroadcast(i)) {

            android.support.v4.app.NotificationCompat.Builder b = new
                    NotificationCompat.Builder(this, "com.almevan.halim.elsebaay.fcm");

            Intent ii = new Intent(this, LoginRegActivity.class);
            PendingIntent pi = PendingIntent.getActivity(this, 0, ii, 0);

            // Tapping the notification opens LoginRegActivity, and auto-cancel removes the
            // notification.
            b.setAutoCancel(true).
                    setDefaults(Notification.DEFAULT_SOUND).
                    setContentTitle(getString(R.string.notif_title)).
                    setContentText(getString(R.string.notif_title)).
                    setSmallIcon(R.drawable.splashscreen).
                    setTicker(getString(R.string.notif_title)).
                    setContentIntent(pi);

            NotificationManager mgr =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Android 8+ drops a notification posted to a channel nobody created.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The id must equal the one given to the builder above. Creating a channel that
                // already exists has no effect, so repeating this on each notification changes
                // nothing.
                mgr.createNotificationChannel(new NotificationChannel("com.almevan.halim.elsebaay.fcm", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            }
            mgr.notify(NOTIFY_ID, b.build());
        }
    }

    private void callServer() {

        SharedPreferences getShared = this.getSharedPreferences("userData", Context.MODE_PRIVATE);
        String static_token = getShared.getString("staticNumber", "");
        String udid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.v("Udid", udid);
        Log.d("calling", "calling");

        Apis service = ServerUrl.createService(Apis.class);
        // Arguments follow getNoti's order, with udid before the token.
        Call<NotiModel> model = service.getNoti("set", "sendNotificationlocal", udid, static_token);
        model.enqueue(new Callback<NotiModel>() {
            @Override
            public void onResponse(Call<NotiModel> call, Response<NotiModel> response) {
                NotiModel notiModel = response.body();
                // Retrofit yields a null body for non-2xx responses, so only the status code is
                // logged.
                if (notiModel == null) {
                    Log.v("happen", "failed " + response.code());
                    return;
                }
                if (notiModel.getType().equals("success")) {
                    // Reads only the first data entry; any later entries are ignored.
                    if (notiModel.getData().get(0).getOrder().equals("1")) {
                        showNotification();
                    }
                } else {
                    // Retrofit delivers callbacks on the Android main thread, which lets this
                    // Toast show the server's type value.
                    Toast.makeText(getBaseContext(), notiModel.getType(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<NotiModel> call, Throwable t) {
                Log.v("happen", "failed" + t);
            }
        });

    }
}
