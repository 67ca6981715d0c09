/*
 * Starts a service that goes to the foreground with a notification on its first start command;
 * that notification opens GuideActivity when tapped. On devices that are not OPPO with API 30 or
 * later, it then starts the nested InnerService. InnerService goes to the foreground under the
 * same notification id, using its own channel. After 300 ms it leaves the foreground, cancels that
 * id, deletes its channel and stops itself. The showNotification flag, set in onCreate and cleared
 * on the first start, stops later start commands from posting the notification again or restarting
 * InnerService.
 */
package com.drabefen.fastmeetingcloud.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.GuideActivity;
import com.drabefen.log.Logger;

public class CoreService extends Service {
    /**
     * InnerService logs under this tag too, because the nested class reads the outer static field.
     */
    private static final String TAG = "CoreService1";
    /**
     * Both startForeground calls and InnerService's cancel use this id, so all three act on the
     * same notification.
     */
    public static final int NOTIFICATION_ID = 100;
    /**
     * True from onCreate until the first onStartCommand of that instance; a recreated service
     * shows the notification again.
     */
    private boolean showNotification;
    /**
     * InnerService declares its own CHANNEL_ID and CHANNEL_NAME, which shadow these inside it, so
     * deleting InnerService's channel never deletes this one.
     */
    private static String CHANNEL_ID =  "com.drabefen.fastmeetingcloud.service.coreservice";
    private static String CHANNEL_NAME =  "coreservice";
    /**
     * Compared case-sensitively with Build.MANUFACTURER, so "oppo" would not match.
     */
    private static String MANUFACTURER_OPPO = "OPPO";

    /**
     * Started only from CoreService.onStartCommand and stops itself about 300 ms after creation.
     */
    public static class InnerService extends Service {
        private static String CHANNEL_ID =  "com.drabefen.fastmeetingcloud.service.coreservice.innerservice";
        private static String CHANNEL_NAME =  "innerservice";

        @Override
        public IBinder onBind(Intent intent) {
            // Only ever started, so no binder is offered.
            return null;
        }

        @Override
        public void onCreate() {
            super.onCreate();
            Logger.info(TAG, "InnerService.onCreate");
            // Same content as the outer notification, but it never sets DEFAULT_SOUND.
            Notification.Builder builder = new Notification.Builder(getApplicationContext())
                    .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, GuideActivity.class), PendingIntent.FLAG_IMMUTABLE))
                    .setSmallIcon(R.mipmap.icon_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon_launcher))
                    .setContentTitle(getResources().getString(R.string.hst_app_run_notification_title))
                    .setContentText(getResources().getString(R.string.hst_app_run_notification_content))
                    .setWhen(System.currentTimeMillis());
            // Channels exist only from API 26; below that the builder posts without one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                channel.enableLights(true);
                channel.setLightColor(Color.RED);
                channel.setShowBadge(true);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                manager.createNotificationChannel(channel);
                builder.setChannelId(CHANNEL_ID);  // 设置NotificationChannel的Id
            }
            // Must run before the delayed task, whose stopForeground undoes this call.
            startForeground(NOTIFICATION_ID, builder.build());

            // send the service to background and then stop the service
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Passing true removes this service's notification; the cancel below also
                    // clears id 100 in the manager, the id CoreService posted under.
                    stopForeground(true);
                    NotificationManager manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
                    manager.cancel(NOTIFICATION_ID);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // A failed channel deletion is only printed, so stopSelf still runs.
                        try {
                            manager.deleteNotificationChannel(CHANNEL_ID);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    stopSelf();
                }
            }, 300);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            Logger.info(TAG, "InnerService.onDestroy");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding throws, so callers must use startService.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info(TAG, "onCreate");
        showNotification = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info(TAG, "onStartCommand");
        if (showNotification) {
            showNotification = false;
            Notification.Builder builder = new Notification.Builder(getApplicationContext())
                    .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, GuideActivity.class), PendingIntent.FLAG_IMMUTABLE))
                    .setSmallIcon(R.mipmap.icon_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon_launcher))
                    .setContentTitle(getResources().getString(R.string.hst_app_run_notification_title))
                    .setContentText(getResources().getString(R.string.hst_app_run_notification_content))
                    .setWhen(System.currentTimeMillis());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                channel.enableLights(true);
                channel.setLightColor(Color.RED);
                channel.setShowBadge(true);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                manager.createNotificationChannel(channel);
                builder.setChannelId(CHANNEL_ID);  // 设置NotificationChannel的Id
            }
            Notification notification = builder.build();
            // Set on the built notification, replacing its defaults field, rather than through the
            // builder.
            notification.defaults = Notification.DEFAULT_SOUND;
            startForeground(NOTIFICATION_ID, notification);

            // For example, manufacturer "OPPO" on API 30 makes isSkipDevice true, so InnerService
            // is not started and the outer notification is left alone.
            if (!isSkipDevice()) {
                Intent innerIntent = new Intent(this, InnerService.class);
                startService(innerIntent);
            }
        }

        // The flag above makes repeat starts reach this line without touching the notification.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "onDestroy");
    }

    /**
     * 是否为 OPPO 设备且系统版本为 11.0 及以上
     */
    private boolean isSkipDevice() {
        // VERSION_CODES.R is API 30.
        return Build.MANUFACTURER.equals(MANUFACTURER_OPPO) && (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R);
    }
}
