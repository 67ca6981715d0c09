/*
 * Process-wide static store for one list of rooms plus a single pending-delete marker, every
 * access guarded by the class lock.
 */
package com.drabefen.fastmeetingcloud.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * The rooms the user created, last loaded (addAll replaces the content). A room being deleted is
 * remembered with setDeleteTempInfo and dropped by removeInfo once the server confirms.
 */
public final class MyRoomListManager {

    /**
     * Never handed out directly: getRoomList returns copies, so outside code cannot change the
     * list without the lock.
     */
    private static final List<MeetingRoomInfo> ROOMS = new ArrayList<>();
    private static MeetingRoomInfo deleteTempInfo;

    private MyRoomListManager() {
    }

    public static synchronized void addAll(List<MeetingRoomInfo> rooms) {
        ROOMS.clear();
        // A null argument leaves the list empty.
        if (rooms != null) {
            ROOMS.addAll(rooms);
        }
    }

    /** A copy of the list. */
    public static synchronized List<MeetingRoomInfo> getRoomList() {
        return new ArrayList<>(ROOMS);
    }

    public static synchronized void setDeleteTempInfo(MeetingRoomInfo info) {
        deleteTempInfo = info;
    }

    /** Removes the room set by setDeleteTempInfo (if any) and forgets it. */
    public static synchronized void removeInfo() {
        if (deleteTempInfo != null) {
            // remove(Object) drops the first element that equals() matches. When none matches, the
            // list is unchanged, but the marker is still cleared.
            ROOMS.remove(deleteTempInfo);
            deleteTempInfo = null;
        }
    }

    public static synchronized void clearAll() {
        ROOMS.clear();
        // Also drops the pending delete, so a later removeInfo does nothing.
        deleteTempInfo = null;
    }
}
