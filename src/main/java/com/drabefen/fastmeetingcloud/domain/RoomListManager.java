/*
 * Process-wide static store of one room list, guarded by the class lock; unlike MyRoomListManager,
 * it has no pending-delete step.
 */
package com.drabefen.fastmeetingcloud.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * The joinable rooms last loaded. Every load asks for the whole list up to the page size (or a
 * search result), so addAll replaces the content.
 */
public final class RoomListManager {

    private static final List<MeetingRoomInfo> ROOMS = new ArrayList<>();

    private RoomListManager() {
    }

    public static synchronized void addAll(List<MeetingRoomInfo> rooms) {
        ROOMS.clear();
        // A null list, such as a missing roomList, leaves the store empty.
        if (rooms != null) {
            ROOMS.addAll(rooms);
        }
    }

    /** A copy of the list. */
    public static synchronized List<MeetingRoomInfo> getRoomList() {
        return new ArrayList<>(ROOMS);
    }

    public static synchronized void clearAll() {
        ROOMS.clear();
    }
}
