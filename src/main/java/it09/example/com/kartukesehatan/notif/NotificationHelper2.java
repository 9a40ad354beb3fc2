/*
 * Does the same work as NotificationHelper, but under its own channel ID. Its channel must be
 * created before notifications posted here can appear on Android 8.0 and later. The tapped
 * notification still opens the login screen.
 */
package it09.example.com.kartukesehatan.notif;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import it09.example.com.kartukesehatan.R;
import it09.example.com.kartukesehatan.ui.login.LoginActivity;

public class NotificationHelper2 {

    private NotificationManager mNotificationManager;

    public void createNotificationChannel(Context context, int notificationImportance, Boolean isBadgeEnabled, String channelName, String channelDescription) {

        String CHANNEL_ID = "it09.example.com.kartukesehatan2";

        // Below API 26 there are no channels, so this method then has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, channelName, notificationImportance);
            notificationChannel.setDescription(channelDescription);
            notificationChannel.setShowBadge(isBadgeEnabled);

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
    }

    public void createSampleDataNotification(Context context, String title, String body, String bigText, Boolean autoCancel) {

        // This must equal the ID used in createNotificationChannel in this class. It differs from
        // NotificationHelper's ID, so the two helpers post to separate channels.
        String CHANNEL_ID = "it09.example.com.kartukesehatan2";

        // Below API 26 the high priority sets how the notification shows; from API 26 on, the
        // channel's importance does.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(R.drawable.main_launcher)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setAutoCancel(autoCancel)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(bigText))
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setAutoCancel(autoCancel);

        // Creates an Intent for the Activity
        Intent notifyIntent = new Intent(context, LoginActivity.class);

        // Sets the Activity to start in a new, empty task
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Creates the PendingIntent
        PendingIntent notifyPendingIntent =
                PendingIntent.getActivity(
                        context,
                        0,
                        notifyIntent,
                        0
                );

        // The login activity opens in a new, cleared task. Request code 0 with flags 0 reuses any
        // existing matching PendingIntent.
        notificationBuilder.setContentIntent(notifyPendingIntent);

        // ID 1001 is also used by NotificationHelper, so a post from either helper replaces the
        // other's notification.
        NotificationManagerCompat notificationManager =
                NotificationManagerCompat.from(context);

        // Issue the notification
        notificationManager.notify(1001, notificationBuilder.build());
    }
}
