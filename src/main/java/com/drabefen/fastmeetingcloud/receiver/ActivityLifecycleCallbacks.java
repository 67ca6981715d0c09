package com.drabefen.fastmeetingcloud.receiver;

import android.app.Application;

/**
 * The application's activity lifecycle callbacks under this package's name (HstApplication's
 * tracker of the current activity implements them).
 */
public interface ActivityLifecycleCallbacks extends Application.ActivityLifecycleCallbacks {
}
