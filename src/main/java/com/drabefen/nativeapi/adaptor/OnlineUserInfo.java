/*
 * Immutable presence snapshot: both values are fixed at construction and exposed only through
 * getters, so instances can be shared between threads.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * A user's presence as the online service reports it; userState 0 means offline.
 */
public class OnlineUserInfo {
    private final long userId;
    private final int userState;

    public OnlineUserInfo(long userId, int userState) {
        this.userId = userId;
        this.userState = userState;
    }

    public long getUserId() {
        return userId;
    }

    public int getUserState() {
        return userState;
    }
}
