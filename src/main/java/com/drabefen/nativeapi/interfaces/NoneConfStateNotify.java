package com.drabefen.nativeapi.interfaces;

/**
 * Both callbacks have empty defaults, so implementers override only the ones they need.
 */
public interface NoneConfStateNotify {
    /**
     * Starup server manager login.
     */
    default void didUseAcountLogin() {

    }

    /**
     * Startup meeting by meeting id.
     */
    default void didUseRoomIDLogin() {

    }
}
