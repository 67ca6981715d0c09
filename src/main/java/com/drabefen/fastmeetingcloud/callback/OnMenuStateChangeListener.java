/*
 * Single-method callback reporting a row's swipe menu state to the list that owns it.
 */
package com.drabefen.fastmeetingcloud.callback;

/**
 * A swipe menu of a list row opened (true) or closed (false).
 */
public interface OnMenuStateChangeListener {
    void onStateChange(boolean open);
}
