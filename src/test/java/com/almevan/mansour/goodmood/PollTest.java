/*
 * Tests background polling for the office boy: logging into OfficerActivity schedules a repeating
 * wake-up alarm that broadcasts to PollReceiver, which starts ScheduledService, and the service
 * asks the server for new orders and posts a notification. The helpers fire the alarm, take the
 * service intent the receiver started and run the service by hand. One test checks that a new
 * order is notified once only; the other checks that a refused or failing poll posts nothing.
 */
package com.almevan.mansour.goodmood;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.almevan.mansour.goodmood.Activities.LoginRegActivity;
import com.almevan.mansour.goodmood.Activities.OfficerActivity;
import com.almevan.mansour.goodmood.Tools.PollReceiver;
import com.almevan.mansour.goodmood.Tools.ScheduledService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PollTest extends AppTestBase {
    final Application app = RuntimeEnvironment.getApplication();
    final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** Checks the alarm the office boy's screen schedules starts PollReceiver every 10 s. */
    void scheduled() {
        login("0500000003", OfficerActivity.class);
        // Peeking does not remove the alarm, so fire() can peek it again and reuse it for every
        // poll.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        assertEquals(10000, alarm.getIntervalMs());
        // The alarm's PendingIntent must be a broadcast aimed at PollReceiver, not a direct
        // service start.
        assertTrue(shadowOf(alarm.operation).isBroadcastIntent());
        assertEquals(PollReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    /** Fires the alarm; returns the intent PollReceiver starts the service with. */
    Intent fire() {
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        // Idling lets the delivered broadcast reach PollReceiver, which then starts the service.
        waitFor(() -> true);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ScheduledService.class.getName(), started.getComponent().getClassName());
        return started;
    }

    /** Runs the service as the IntentService would. */
    static void run(Intent started) {
        // get() returns the created service, and onStartCommand runs with flags 0 and start id 1.
        Robolectric.buildService(ScheduledService.class, started).create().get().onStartCommand(started, 0, 1);
    }

    /** Idles the main looper for a second, long enough for the poll's reply to arrive. */
    static void settle() {
        // The end time is fixed before waiting, so the condition turns true once about a second
        // has passed.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void newOrderIsNotifiedOnce() throws Exception {
        scheduled();
        OfficerTest.order(token("0500000001"), "5|1,", "");
        run(fire());
        waitFor(() -> shadowOf(notifications).size() == 1);
        Notification n = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(string(R.string.notif_title), n.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(shadowOf(n.contentIntent).isActivityIntent());
        // Tapping the notification opens LoginRegActivity.
        assertEquals(LoginRegActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // The notification's channel must be registered, since Android 8.0 and later do not show a
        // notification without one.
        assertNotNull(notifications.getNotificationChannel(n.getChannelId()));

        notifications.cancelAll();
        run(fire());
        // An absent notification gives no event to wait on, so a fixed settle replaces waitFor;
        // none appearing shows the order already notified is not notified again.
        settle();
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void pollRefusedShowsTheReplyType() throws Exception {
        scheduled();
        api().logoutModel("set", "logout", token(), "device-1").execute();
        run(fire());
        // With the session ended, the reply type "error" is shown as a toast and no notification
        // is posted.
        waitForToast("error");
        assertEquals(0, shadowOf(notifications).size());
        serverFails();
        run(fire());
        // An error status shows no toast that is checked, so the test only settles and counts
        // notifications.
        settle();
        assertEquals(0, shadowOf(notifications).size());
    }
}
