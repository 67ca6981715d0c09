/*
 * Optional listener for a login's result code and for its session closing or failing to be
 * created.
 */
package com.drabefen.nativeapi.interfaces;

/**
 * Native private-server login events; every method defaults to doing nothing.
 */
public interface LoginConfStateNotify {
    /** 0 means the login succeeded, any other value is an error code. */
    default void onActionResult(int result) {}

    default void onSessionClosed() {}

    default void onSessionCreateFailed() {}
}
