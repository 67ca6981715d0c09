/*
 * Posts a single high-priority status-bar notification whose tap reopens the app, and removes it
 * again. Both methods share one fixed channel id and one notification id, so a new
 * startNotification replaces the earlier notification instead of adding another, and
 * stopNotification cancels whichever one is showing. On Android 8+ the channel is registered
 * before posting, and the title doubles as the channel's name.
 */
package com.drabefen.manager.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * A status-bar reminder that brings the app back to the front when tapped.
 */
public final class ServiceNotificationUtils {
    private static final String CHANNEL_ID = "meeting_reminder";
    /**
     * Shared by notify, cancel and the PendingIntent request code, so all three refer to the same
     * notification.
     */
    private static final int NOTIFICATION_ID = 0x5E17;

    private ServiceNotificationUtils() {
    }

    public static void startNotification(Context context, int smallIconResId, int largeIconResId,
                                         String title, String text) {
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel must exist before notify on Android 8+; calling this again with the same
            // id keeps the existing channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title,
                    NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIconResId)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIconResId))
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(Notification.DEFAULT_ALL);
        // Null when the package has no launcher activity; the notification is then posted without
        // a tap action.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            // NEW_TASK is required to start an activity from a non-activity context;
            // RESET_TASK_IF_NEEDED makes the tap act like opening the app from the launcher.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // UPDATE_CURRENT lets a later call refresh the same pending intent; newer Android
            // versions require an explicit mutability flag, hence IMMUTABLE where the API has it.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            builder.setContentIntent(PendingIntent.getActivity(context, NOTIFICATION_ID, launch, flags));
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    public static void stopNotification(Context context) {
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // Removes only the notification with this class's id; a missing manager is ignored.
            manager.cancel(NOTIFICATION_ID);
        }
    }
}
