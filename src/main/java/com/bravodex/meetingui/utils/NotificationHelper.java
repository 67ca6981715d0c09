/*
 * Builds and posts one high-priority, call-category notification whose tap reopens the activity
 * the helper was created with. The icon, title, text and id are set through chained setters before
 * showNotification or getNotification is called. Both methods produce nothing when the weakly held
 * context is gone or is not an Activity, because no content intent can be made then. On Android O
 * and later, the channel is created each time a notification is built. The class also offers
 * cancelling, relaunching a named activity class and a lock-screen check.
 */
package com.bravodex.meetingui.utils;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.lang.ref.WeakReference;

public class NotificationHelper {
    //CHANNEL_ID 有唯一性和不可更改性
    private static final String CHANNEL_ID = "CHANNEL_ID";
    /**
     * Both notify and cancel use this id, so changing it after showNotification leaves the earlier
     * notification posted.
     */
    private int notificationId=123;
    private WeakReference<Context> contextWeakReference;
    
    private int smallIconId;
    private String contentTitle;
    private String contentText;

    public NotificationHelper setSmallIcon(int smallIconResourceId) {
        this.smallIconId = smallIconResourceId;
        return this;
    }
    
    public NotificationHelper setContentTitle(String title){
        this.contentTitle = title;
        return this;
    }
    
    public NotificationHelper setContentText(String text){
        this.contentText = text;
        return this;
    }

    public NotificationHelper setNotificationId(int id) {
        this.notificationId = id;
        return this;
    }
    
    /**
     * Only an Activity context yields a notification; any other context makes showNotification and
     * getNotification do nothing.
     */
    public NotificationHelper(Context context){
        this.contextWeakReference = new WeakReference<>(context);
    }

    public void showNotification() {
        // The local variable keeps the context reachable while getNotification reads the same weak
        // reference.
        Context context = contextWeakReference.get();
        Notification notification = getNotification();
        if(context == null || notification == null){
            return ;
        }
        NotificationManagerCompat.from(context).notify(notificationId, notification);
    }

    /**
     * The notification showNotification posts, with its channel created, for a caller that posts
     * it itself (a foreground service); null when showNotification would post nothing.
     */
    public Notification getNotification() {
        Context context = contextWeakReference.get();
        if(context == null){
            return null;
        }
        PendingIntent pendingIntent = createNotificationIntent();
        if(pendingIntent == null){
            return null;
        }
        // Auto-cancel removes the notification when it is tapped. BigTextStyle repeats the text so
        // long messages can expand. Private visibility hides the content on a secure lock screen.
        // The priority and sound defaults govern behavior before Android O.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,CHANNEL_ID)
                .setSmallIcon(smallIconId)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setAutoCancel(true)
                .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                .setContentIntent(pendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(contentText))
                .setDefaults(Notification.DEFAULT_SOUND)//设置提示方式
                .setWhen(System.currentTimeMillis())//设置时间发生时间
                .setPriority(Notification.PRIORITY_MAX)
                .setCategory(Notification.CATEGORY_CALL);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // From Android O on, the channel's high importance replaces the builder's priority. The
        // channel is named after the context's class. Creating an existing channel id again keeps
        // its importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //创建渠道
            NotificationChannel pushChannel = new NotificationChannel(CHANNEL_ID,
                    context.getClass().getName(), NotificationManager.IMPORTANCE_HIGH);
            
            
            notificationManager.createNotificationChannel(pushChannel);
        }
        return builder.build();
    }
    
    private PendingIntent createNotificationIntent(){
        Context context = contextWeakReference.get();
        if(context == null){
            return null;
        }
        PendingIntent pendingIntent = null;
        // A Service or Application context falls through and returns null.
        if (context instanceof Activity) {
            // The intent reopens the activity's own class as a launcher entry. The flags bring an
            // existing task and instance to the front instead of stacking a new one.
            // FLAG_IMMUTABLE is required on Android 12 and later, and FLAG_UPDATE_CURRENT reuses
            // the request-code-0 slot.
            Intent intent = new Intent(context, context.getClass());
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                    | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            pendingIntent = PendingIntent.getActivity(context, 0, intent
                    , PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        return pendingIntent;
    }

    public void cancelNotification() {
        Context context = contextWeakReference.get();
        if(context == null){
            return ;
        }
        NotificationManagerCompat.from(context).cancel(notificationId);
    }
    
    /**
     * This removes every notification the app has posted, not only the ones this helper posted.
     */
    public void cancelAllNotification(){
        Context context = contextWeakReference.get();
        if(context == null){
            return ;
        }
        NotificationManagerCompat.from(context).cancelAll();
    }
    
    //返回应用
    public void returnApp(Context context , String className){
        // This method uses the context passed in, not the weakly held one.
        Intent activityIntent = new Intent();
        activityIntent.setAction(Intent.ACTION_MAIN);
        activityIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            // If the class cannot be loaded, the stack trace is printed and the intent is still
            // started, with no component set.
            activityIntent.setComponent(new ComponentName(context, Class.forName(className)));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Starting from the application context, which is outside any activity, requires
        // FLAG_ACTIVITY_NEW_TASK.
        context.getApplicationContext().startActivity(activityIntent);
    }
    
    //判断是否在锁屏状态
    public boolean isLockScreenState(){
        // Returns false when the context is gone.
        Context context = contextWeakReference.get();
        if(context == null){
            return false;
        }
        KeyguardManager manager = (KeyguardManager) context
                .getSystemService(Context.KEYGUARD_SERVICE);
        // Returns true while the keyguard is showing, whether or not a secure lock is set.
        return manager.isKeyguardLocked();
    }
}
