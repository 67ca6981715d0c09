/*
 * Tracks the app's activities as weak references in the order they were added, so an activity that
 * never removed itself can still be collected. Every query first prunes cleared references and
 * then works on a snapshot of the live activities, whose last entry is the top. All public methods
 * synchronize on the single instance, so calls from different threads see one consistent list.
 */
package com.drabefen.manager.application;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Stack of the app's open activities (oldest at the bottom), held weakly. Activities add
 * themselves in onCreate and remove themselves in onDestroy.
 */
public final class ActivityManager {
    private static final ActivityManager INSTANCE = new ActivityManager();

    /**
     * Oldest first; the top activity is the last element.
     */
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(WeakReference<Activity> activity) {
        // WeakReference does not override equals, so this check and removeActivity match only the
        // same reference object; callers must pass the reference they added.
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void removeActivity(WeakReference<Activity> activity) {
        activities.remove(activity);
        prune();
    }

    public synchronized Activity getTopActivity() {
        List<Activity> live = liveActivities();
        // Example: after adding A, B and C, with B collected, the snapshot is [A, C] and C is
        // returned.
        return live.isEmpty() ? null : live.get(live.size() - 1);
    }

    public synchronized Activity getBottomActivity() {
        List<Activity> live = liveActivities();
        return live.isEmpty() ? null : live.get(0);
    }

    /** True while at least one tracked activity is alive and not finishing. */
    public synchronized boolean hasActiveActivity() {
        for (Activity activity : liveActivities()) {
            if (!activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    /** The most recent tracked activity of exactly this class, or null. */
    public synchronized Activity getActivityByClass(Class<? extends Activity> activityClass) {
        List<Activity> live = liveActivities();
        for (int i = live.size() - 1; i >= 0; i--) {
            // Compares exact classes, so a subclass of activityClass does not match; the scan runs
            // from the top down.
            if (live.get(i).getClass() == activityClass) {
                return live.get(i);
            }
        }
        return null;
    }

    /** Finishes every tracked activity of this class. */
    public synchronized void killActivity(Class<? extends Activity> activityClass) {
        for (Activity activity : liveActivities()) {
            if (activity.getClass() == activityClass) {
                activity.finish();
            }
        }
    }

    /** Finishes every tracked activity except the given one. */
    public synchronized void finishOtherAllActivity(Activity keep) {
        // Iterates a snapshot, so a removeActivity made on this thread while finishing cannot
        // disturb the loop.
        for (Activity activity : liveActivities()) {
            if (activity != keep) {
                activity.finish();
            }
        }
    }

    private List<Activity> liveActivities() {
        prune();
        List<Activity> live = new ArrayList<>(activities.size());
        for (WeakReference<Activity> ref : activities) {
            Activity activity = ref.get();
            if (activity != null) {
                live.add(activity);
            }
        }
        return live;
    }

    private void prune() {
        // Walks backwards so removing index i doesn't shift the entries still to be checked.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).get() == null) {
                activities.remove(i);
            }
        }
    }
}
