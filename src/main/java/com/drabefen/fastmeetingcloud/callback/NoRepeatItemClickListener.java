/*
 * Same throttle as NoRepeatClickListener, for AdapterView item clicks. It is shared across all
 * positions, so tapping a second item within the interval is dropped too.
 */
package com.drabefen.fastmeetingcloud.callback;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

/**
 * List item click listener that ignores an item click coming within MIN_INTERVAL ms of the last
 * one it passed on.
 */
public abstract class NoRepeatItemClickListener implements AdapterView.OnItemClickListener {

    public static final long MIN_INTERVAL = 1000;
    private long lastClickTime;

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long now = SystemClock.elapsedRealtime();
        // elapsedRealtime does not move with wall-clock changes. A dropped click leaves
        // lastClickTime as it is, so the interval counts from the last accepted click.
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onNoRepeatItemClick(parent, view, position, id);
    }

    public abstract void onNoRepeatItemClick(AdapterView<?> parent, View view, int position, long id);
}
