package com.drabefen.fastmeetingcloud.domain;

import java.util.List;

/**
 * Answer of the room-list queries (all joinable rooms, my rooms).
 */
public class RoomListJson {

    private int resCode;
    private List<MeetingRoomInfo> roomList;

    public int getResCode() {
        return resCode;
    }

    public List<MeetingRoomInfo> getRoomList() {
        return roomList;
    }
}
