/*
 * Single-method contract; implementers supply what quitRoom does.
 */
package com.bravodex.meetingui.activity;

public interface MeetingRoomControl {
    void quitRoom();
}
