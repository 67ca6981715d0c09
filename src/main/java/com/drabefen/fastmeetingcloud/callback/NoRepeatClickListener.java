/*
 * Throttles clicks by the time since the last accepted click. onClick is final, so subclasses put
 * their work in onNoRepeatClick.
 */
package com.drabefen.fastmeetingcloud.callback;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that ignores a click coming within MIN_INTERVAL ms of the last one it passed
 * on (a double tap opens one screen, sends one request).
 */
public abstract class NoRepeatClickListener implements View.OnClickListener {

    public static final long MIN_INTERVAL = 1000;
    private long lastClickTime;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // 0 means no click has passed yet. Example: a click accepted at 5000 drops one at 5800 and
        // lets one at 6000 through.
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onNoRepeatClick(v);
    }

    protected abstract void onNoRepeatClick(View v);
}
