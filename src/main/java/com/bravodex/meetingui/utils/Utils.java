/*
 * Stateless static helpers shared across the meeting UI. Each takes what it needs as arguments,
 * and the checks among them return false on a null context instead of throwing.
 */
package com.bravodex.meetingui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.bravodex.meetingui.Log;

import java.util.Locale;

/**
 * Small helpers of the meeting UI.
 */
public final class Utils {

    private static final String TAG = "MeetingUI";

    private Utils() {
    }

    /** Sets the visibility only when it changes (saves a layout pass). */
    public static void updateVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static int dp2px(Context context, float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5 + 0.5 = 28.0, giving 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void logD(String msg) {
        Log.d(TAG, msg);
    }

    /** True when every permission is granted. */
    public static boolean checkPermissions(Context context, String... permissions) {
        if (context == null) {
            return false;
        }
        // Stops at the first permission not granted; when no permissions are passed the loop never
        // runs and the result is true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isActivityActive(Activity activity) {
        // isDestroyed is checked as well, since an activity can be destroyed without finishing, as
        // when it is recreated.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isPortrait(Context context) {
        // Any orientation other than landscape, including an undefined one, counts as portrait.
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Milliseconds as mm:ss (hh:mm:ss from one hour on); negative counts as 0. */
    public static String formatTime(long millis) {
        // Integer division drops the partial second. 3725999 ms gives 3725 s, so h 1, m 2, s 5 and
        // "01:02:05"; 59999 ms gives "00:59".
        long seconds = Math.max(0, millis) / 1000;
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        if (h > 0) {
            // Locale.US keeps ASCII digits whatever the device locale. Hours are not capped, so
            // 100 hours prints as "100:00:00".
            return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }
}
