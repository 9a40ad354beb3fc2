/*
 * Builds broadcast PendingIntents for the two alarm receivers and registers weekly repeating
 * wake-up alarms with AlarmManager. A caller first gets a PendingIntent from one of the factory
 * methods, then passes it to scheduleAlarm together with the system AlarmManager.
 */
package it09.example.com.kartukesehatan.notif;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.Locale;

public class AlarmScheduler {

    public void scheduleAlarm(PendingIntent alarmIntent, AlarmManager alarmManager) {

        // one week in milliseconds
        final long INTERVAL_ONE_WEEK = AlarmManager.INTERVAL_DAY * 7;

        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        long currentTime = System.currentTimeMillis();
        calendar.setTimeInMillis(currentTime);
        // The start is 17:51:00 local time. Milliseconds are not reset, so they carry over from
        // the current clock.
        calendar.set(Calendar.HOUR_OF_DAY, 17);
        calendar.set(Calendar.MINUTE, 51);
        calendar.set(Calendar.SECOND, 0);

        // Setting the weekday picks Friday of the current calendar week, which may already be
        // earlier than now.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), INTERVAL_ONE_WEEK, alarmIntent);

        // roll changes only the weekday and does not carry into the week, so Friday becomes
        // Saturday at the same time.
        calendar.roll(Calendar.DAY_OF_WEEK, 1);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), INTERVAL_ONE_WEEK, alarmIntent);
    }

    public PendingIntent createPendingIntent(Context context){
        Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        alarmIntent.setAction("it09.example.com.kartukesehatan.action.alarmNotification");
        alarmIntent.setType("daily_reminder");
        alarmIntent.putExtra("1", "1");

        // The two factories' intents differ by action and target class, so both can exist although
        // each uses request code 0. FLAG_UPDATE_CURRENT refreshes the extras of an existing match.
        return PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public PendingIntent createPendingIntent2(Context context){
        Intent alarmIntent = new Intent(context, AlarmReceiver2.class);
        alarmIntent.setAction("it09.example.com.kartukesehatan.action.alarmNotification2");
        alarmIntent.setType("daily_reminder");
        alarmIntent.putExtra("1", "1");

        return PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
