/*
 * Launches the system settings activity for this app's package through an intent. If that screen
 * cannot be opened, it falls back to the general settings screen and logs each failure.
 */
package com.drabefen.fastmeetingcloud.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.drabefen.log.Logger;

/**
 * Opens the system page where the user grants this app's permissions (the app's details page;
 * the general settings page if that cannot be opened).
 */
public class PermissionsPageUtils {

    private static final String TAG = "PermissionsPageUtils";
    /**
     * Starts the settings screen. It may be null, and then nothing opens.
     */
    private final Activity activity;

    public PermissionsPageUtils(Activity activity) {
        this.activity = activity;
    }

    public void jumpPermissionPage() {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.warn(TAG, e);
            // A second failure is only logged, so the user stays on the current screen with no
            // message.
            try {
                activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
            } catch (ActivityNotFoundException e2) {
                Logger.error(TAG, e2);
            }
        }
    }
}
