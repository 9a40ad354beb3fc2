/*
 * Starts the home screen for a signed-in user and checks the weekly reminders it leaves behind:
 * when they fire, how often they repeat and what each posts. Every scheduled alarm is inspected
 * for its trigger time and interval, then fired, with the main looper run so its receiver posts.
 * The posted notification's title, text, channel and content intent are then checked. The receiver
 * names gathered along the way must be exactly the two reminder receivers.
 */
package it09.example.com.kartukesehatan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import it09.example.com.kartukesehatan.notif.AlarmReceiver;
import it09.example.com.kartukesehatan.notif.AlarmReceiver2;
import it09.example.com.kartukesehatan.ui.login.LoginActivity;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

public class ReminderTest extends BackendTest {

    @Test
    public void homeSchedulesBothRemindersAndEachPostsOneThatOpensLogin() throws Exception {
        start(MainActivity.class, signedIn(MainActivity.class, "1001", "rahasia1"));
        Context app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is looked up by the app's package name and must be named Reminder before any
        // alarm fires.
        assertEquals("Reminder", notifications.getNotificationChannel("it09.example.com.kartukesehatan").getName());

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        HashSet<String> receivers = new HashSet<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            // Calendar.getInstance uses the default time zone, so Saturday 17:51 is checked as
            // local time.
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            assertEquals(Calendar.SATURDAY, at.get(Calendar.DAY_OF_WEEK));
            assertEquals(17, at.get(Calendar.HOUR_OF_DAY));
            assertEquals(51, at.get(Calendar.MINUTE));
            // 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, one week, so each reminder repeats weekly.
            assertEquals(7 * 24 * 60 * 60 * 1000L, alarm.getIntervalMs());
            // The set drops duplicates; with no alarms scheduled the loop is skipped and the final
            // check fails on the empty set.
            receivers.add(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

            // Clearing first leaves only this alarm's notification at index 0.
            notifications.cancelAll();
            alarms.fireAlarm(alarm);
            // fireAlarm sends the broadcast, and idling the main looper lets the receiver run and
            // post before the check below.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Notification posted = shadowOf(notifications).getAllNotifications().get(0);
            assertEquals("Reminder", posted.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("Jangan lupa untuk mengisi Cek Kesehatan Mandiri hari ini. Abaikan pesan ini jika anda sudah melakukan CKM",
                    posted.extras.getString(Notification.EXTRA_TEXT));
            assertEquals("it09.example.com.kartukesehatan", posted.getChannelId());
            Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
            assertEquals(LoginActivity.class.getName(), opens.getComponent().getClassName());
        }
        // Both receivers have to appear, and no third one.
        assertEquals(new HashSet<>(Arrays.asList(AlarmReceiver.class.getName(), AlarmReceiver2.class.getName())), receivers);
    }
}
