/*
 * Subclass of the shell's PermissionsPageUtils that only passes its Activity to the parent
 * constructor and adds no behaviour.
 */
package com.bravodex.meetingui.utils;

import android.app.Activity;

/**
 * Opens the app's permission settings page; joined with the app shell's PermissionsPageUtils.
 */
public class PermissionsPageUtils extends com.drabefen.fastmeetingcloud.util.PermissionsPageUtils {

    public PermissionsPageUtils(Activity activity) {
        super(activity);
    }
}
