/*
 * Sends each line that Logger passes it, already filtered by this tree's minimum priority, to
 * logcat unchanged.
 */
package com.drabefen.log;

import android.util.Log;

/**
 * Tree that writes to logcat (android.util.Log).
 */
public class LogcatTree extends Logger.Tree {

    public LogcatTree(int minPriority) {
        super(minPriority);
    }

    @Override
    protected void log(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }
}
