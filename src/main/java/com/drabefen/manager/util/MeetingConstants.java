/*
 * Computes once, when the class is first loaded, the whiteboard picture folder from the
 * application context held by ApplicationInstance.
 */
package com.drabefen.manager.util;

import android.content.Context;

import com.drabefen.manager.application.ApplicationInstance;

/**
 * Meeting-wide constants.
 */
public final class MeetingConstants {
    /** Folder where the whiteboard core keeps its pictures: the app's files dir, with a trailing "/". */
    public static final String WHITE_BOARD_PICTURE_FOLDER_PATH;

    static {
        Context context = ApplicationInstance.getInstance().getApplicationContext();
        // Stays null if no application context existed at class load, and is never recomputed
        // afterwards.
        WHITE_BOARD_PICTURE_FOLDER_PATH =
                context == null ? null : context.getFilesDir().getAbsolutePath() + "/";
    }

    private MeetingConstants() {
    }
}
