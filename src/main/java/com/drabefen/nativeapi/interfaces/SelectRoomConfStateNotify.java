/*
 * The list comes as resetRoomList followed by loadRoomList parts, so a receiver clears its list on
 * reset and appends each part until isListEnd is true.
 */
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.RoomInfo;

/**
 * Native room-list events of a private server; every method defaults to doing nothing.
 */
public interface SelectRoomConfStateNotify {
    /** The list is about to be sent again from the start. */
    default void resetRoomList() {}

    /** One part of the room list; isListEnd marks the last part. */
    default void loadRoomList(RoomInfo[] roomInfos, boolean isListEnd) {}

    /** 0 means the request succeeded, any other value is an error code. */
    default void onActionResult(int result) {}

    default void onSessionClosed() {}
}
