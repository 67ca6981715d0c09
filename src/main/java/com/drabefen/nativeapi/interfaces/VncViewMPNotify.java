/*
 * One catch-all callback; code selects the event and how param is read.
 */
package com.drabefen.nativeapi.interfaces;

/**
 * Events of the native screen-share viewer and host.
 */
public interface VncViewMPNotify {
    void onVncViewMPNotify(int code, long userId, long param);
}
