/*
 * Single-method callback, so a lambda can serve as the clear handler.
 */
package com.drabefen.fastmeetingcloud.callback;

/**
 * The search box was cleared.
 */
public interface ClearCallBack {
    void clearAciton();
}
