/*
 * Read-only holder filled from JSON, with getters and no setters.
 */
package com.drabefen.fastmeetingcloud.domain;

/**
 * Common answer of the room interfaces: result code (1 success, -1 failure with a message) and,
 * for the room-info query, the room.
 */
public class GsonCommon {

    private int resCode;
    private String resMessage;
    /**
     * Stays null when the answer carries no roomInfo.
     */
    private MeetingRoomInfo roomInfo;

    public int getResCode() {
        return resCode;
    }

    public String getResMessage() {
        return resMessage;
    }

    public MeetingRoomInfo getRoomInfo() {
        return roomInfo;
    }
}
