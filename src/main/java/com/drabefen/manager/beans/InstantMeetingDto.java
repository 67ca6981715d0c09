/*
 * Gson target for creating an instant meeting: resCode maps to code, and result holds the new
 * room's id, name and invite code.
 */
package com.drabefen.manager.beans;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of creating an instant meeting: code 1 on success (20820 when payment is needed) and the
 * new meeting, whose invite code is the room number to join.
 */
public class InstantMeetingDto {

    @SerializedName("resCode")
    private int code;

    /**
     * Null when the reply has no result key; check code before reading it.
     */
    private InstantMeetingInfo result;

    public int getCode() {
        return code;
    }

    public InstantMeetingInfo getResult() {
        return result;
    }

    public static class InstantMeetingInfo {

        private long roomId;
        private String roomName;
        private String inviteCode;

        public long getRoomId() {
            return roomId;
        }

        public String getRoomName() {
            return roomName;
        }

        public String getInviteCode() {
            return inviteCode;
        }
    }
}
