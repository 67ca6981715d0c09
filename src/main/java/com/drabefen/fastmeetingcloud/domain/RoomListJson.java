/*
 * Wraps the room list; roomList is null when the answer has none, and RoomListManager.addAll
 * accepts that.
 */
package com.drabefen.fastmeetingcloud.domain;

import java.util.List;

/**
 * Answer of the room-list queries (all joinable rooms, my rooms).
 */
public class RoomListJson {

    private List<MeetingRoomInfo> roomList;

    public List<MeetingRoomInfo> getRoomList() {
        return roomList;
    }
}
