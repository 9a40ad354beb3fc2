/*
 * Handles the first reminder alarm's broadcast. When the action matches and the intent carries
 * extras, it posts a fixed reminder notification through NotificationHelper; the constructor
 * creates that helper once for each receiver instance.
 */
package it09.example.com.kartukesehatan.notif;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {

    private String TAG = AlarmReceiver.class.getSimpleName();
    private NotificationHelper mNotificationHelper;

    public AlarmReceiver() {

        mNotificationHelper = new NotificationHelper();
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (context != null && intent != null) {

            if (intent.getAction() != null && intent.getAction().equals("it09.example.com.kartukesehatan.action.alarmNotification")) {
                // createPendingIntent always puts one extra, so its alarms pass this check. A
                // broadcast with the matching action but no extras posts nothing.
                if (intent.getExtras() != null) {

                    mNotificationHelper.createSampleDataNotification(context, "Reminder",
                            "Jangan lupa untuk mengisi Cek Kesehatan Mandiri hari ini. Abaikan pesan ini jika anda sudah melakukan CKM",
                            "Jangan lupa untuk mengisi Cek Kesehatan Mandiri hari ini. Abaikan pesan ini jika anda sudah melakukan CKM", false);
                }
            }
        }
    }
}
