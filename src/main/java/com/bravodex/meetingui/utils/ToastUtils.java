/*
 * Forwards the context and string resource to the shell's ToastUtils; the class has no instances
 * and adds no behaviour.
 */
package com.bravodex.meetingui.utils;

import android.content.Context;

/**
 * Short toasts of the meeting UI; joined with the app shell's ToastUtils, which shows them on the
 * application context from any thread.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void shortToast(Context context, int resId) {
        com.drabefen.fastmeetingcloud.util.ToastUtils.shortToast(context, resId);
    }
}
