/*
 * Keeps the process's Application and a weak reference to the activity most recently created or
 * started. The lifecycle callbacks update that reference once setApplication has registered them.
 * Only setApplication is synchronized; it moves the callbacks from any earlier Application to the
 * new one. getCurrentActivity and isSpecifiedActivity read the reference without locking. Until
 * setApplication runs, the context getters and the current activity return null.
 */
package com.drabefen.manager.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Process-wide holder of the Application, and of the activity currently in front (followed
 * through activity lifecycle callbacks registered when the Application is set).
 */
public final class ApplicationInstance {
    private static final ApplicationInstance INSTANCE = new ApplicationInstance();

    private volatile Application application;
    /**
     * Weak so a destroyed activity can still be collected; volatile because the callbacks write it
     * on the main thread while other threads may read it.
     */
    private volatile WeakReference<Activity> currentActivity;

    private ApplicationInstance() {
    }

    public static ApplicationInstance getInstance() {
        return INSTANCE;
    }

    public synchronized void setApplication(Application application) {
        // Setting the same Application again does nothing, so the callbacks are never registered
        // twice.
        if (application == null || application == this.application) {
            return;
        }
        if (this.application != null) {
            // Moves the callbacks off the previous Application so that only one source updates
            // currentActivity.
            this.application.unregisterActivityLifecycleCallbacks(callbacks);
        }
        this.application = application;
        application.registerActivityLifecycleCallbacks(callbacks);
    }

    public Application getApplication() {
        return application;
    }

    public Context getApplicationContext() {
        Application app = application;
        if (app == null) {
            return null;
        }
        Context context = app.getApplicationContext();
        // Falls back to the Application itself, which is a Context, if it reports no application
        // context.
        return context != null ? context : app;
    }

    /** The activity last created or started that is not yet destroyed, or null. */
    public Activity getCurrentActivity() {
        WeakReference<Activity> ref = currentActivity;
        return ref == null ? null : ref.get();
    }

    /** True when the current activity is exactly of the given class (subclasses do not count). */
    public boolean isSpecifiedActivity(Class<? extends Activity> activityClass) {
        Activity activity = getCurrentActivity();
        return activity != null && activity.getClass() == activityClass;
    }

    private final Application.ActivityLifecycleCallbacks callbacks =
            new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    currentActivity = new WeakReference<>(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    // Started also fires when an existing activity returns to the front: pressing
                    // back from B to A points the reference at A again without a new onCreate.
                    if (getCurrentActivity() != activity) {
                        currentActivity = new WeakReference<>(activity);
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Clears only when the destroyed activity is the current one: if A finishes
                    // after B has started, B stays current.
                    if (getCurrentActivity() == activity) {
                        currentActivity = null;
                    }
                }
            };
}
