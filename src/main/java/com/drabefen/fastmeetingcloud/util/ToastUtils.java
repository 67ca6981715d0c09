/*
 * Resolves text through the application instance's context. It then shows a toast directly when on
 * the main thread, or posts it there from any other thread. Every public overload ends in the
 * private String show, which applies the empty-text and missing-context checks.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.drabefen.manager.application.ApplicationInstance;

/**
 * Toasts on the application context (a context passed in only resolves the text); callable from
 * any thread (the toast is posted to the main thread). Nothing is shown before the application is
 * set or for an empty text.
 */
public final class ToastUtils {

    /**
     * Bound to the main looper, so posts from worker threads run on the thread where toasts are
     * created.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static void shortToast(int resId) {
        show(resId, Toast.LENGTH_SHORT);
    }

    public static void shortToast(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void shortToast(Context context, int resId) {
        if (context != null) {
            show(context.getString(resId), Toast.LENGTH_SHORT);
        }
    }

    /**
     * The passed context is not used; the text goes straight to the shared path.
     */
    public static void shortToast(Context context, String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void longToast(int resId) {
        show(resId, Toast.LENGTH_LONG);
    }

    private static void show(int resId, int duration) {
        // Resource ids are resolved here on the calling thread. A missing application context
        // drops the toast before the string lookup.
        Context context = ApplicationInstance.getInstance().getApplicationContext();
        if (context != null) {
            show(context.getString(resId), duration);
        }
    }

    private static void show(String text, int duration) {
        Context context = ApplicationInstance.getInstance().getApplicationContext();
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // On the main thread the toast appears at once. From any other thread it is queued, so it
        // appears later and in posting order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, duration).show();
        } else {
            MAIN.post(() -> Toast.makeText(context, text, duration).show());
        }
    }
}
