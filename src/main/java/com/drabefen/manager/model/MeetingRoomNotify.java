/*
 * Answers whether a meeting room is running by asking the MeetingModule singleton, so entry
 * screens can hold back a new entry until the previous room is left.
 */
package com.drabefen.manager.model;

import com.ixrodor.meeting.MeetingModule;

/**
 * Room state seen by the login/entry screens. The room callbacks of a running meeting are
 * received by com.ixrodor.meeting.MeetingRoomNotify, set up by MeetingModule; a room counts as
 * running from MeetingModule.initRoomResource until its exitRoom has finished, so a new entry
 * waits for the previous room to be left.
 */
public final class MeetingRoomNotify {

    /**
     * Private constructor: the class only holds a static check.
     */
    private MeetingRoomNotify() {
    }

    public static boolean isRunning() {
        return MeetingModule.getInstance().isInMeeting();
    }
}
