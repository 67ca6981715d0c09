/*
 * Builds the BaseUser wrapper for a room user's info.
 */
package com.ixrodor.meeting.entities;

import com.drabefen.nativeapi.adaptor.RoomUserInfo;

/**
 * Creates the BaseUser that wraps a room user's info.
 */
public final class UserFactory {

    private UserFactory() {
    }

    public static BaseUser createUser(RoomUserInfo roomUserInfo) {
        // Every call makes a new object, so two calls with the same info return two distinct
        // users.
        return new BaseUser(roomUserInfo);
    }
}
