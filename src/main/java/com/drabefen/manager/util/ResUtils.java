/*
 * Resolves colour resources against the application context from ApplicationInstance, so callers
 * need no Context; ContextCompat covers API-level differences of getColor.
 */
package com.drabefen.manager.util;

import androidx.core.content.ContextCompat;

import com.drabefen.manager.application.ApplicationInstance;

/**
 * Resource look-ups through the application context.
 */
public final class ResUtils {

    private ResUtils() {
    }

    public static int getColor(int colorResId) {
        return ContextCompat.getColor(ApplicationInstance.getInstance().getApplicationContext(), colorResId);
    }
}
