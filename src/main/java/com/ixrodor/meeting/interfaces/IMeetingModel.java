/*
 * Declares the meeting-wide requests: closing or leaving the meeting, removing users, locking the
 * room, cloud recording, subtitles, roll call answers and the chat, voice and mute switches. Room
 * info can be read at any time, and MeetingModelListener instances hear of the results, since a 0
 * return only means the request was sent.
 */
package com.ixrodor.meeting.interfaces;

import com.ixrodor.meeting.entities.MeetingRoomSubtitle;
import com.ixrodor.meeting.listeners.MeetingModelListener;
import com.drabefen.nativeapi.adaptor.RoomInfo;

/**
 * Meeting-wide operations: close or exit, kick, lock, cloud record, subtitles, roll call, chat and
 * mute switches. int results are error codes, 0 meaning the request was sent.
 */
public interface IMeetingModel {

    void addMeetingModelListener(MeetingModelListener listener);

    void removeMeetingModelListener(MeetingModelListener listener);

    RoomInfo getRoomInfo();

    /**
     * Takes a type and a reason text, unlike exitMeeting, which takes neither.
     */
    void closeMeeting(int type, String reason);

    void exitMeeting();

    int kickUser(long userId);

    int roomLock(boolean isLock);

    /**
     * @param state 2 starts and 0 stops the server recording
     */
    int cloudRecord(int state, long uid);

    int closeMeetingSubtitles();

    /**
     * isStart true switches subtitles on and false off; closeMeetingSubtitles is a separate call.
     */
    int enableMeetingSubtitles(boolean isStart);

    void writeMeetingSubtitles(MeetingRoomSubtitle subtitle);

    /**
     * Answers one quick roll call, named by its sponsor, index and room id.
     */
    void ackQuickRollCall(long sponsor, long index, String roomId);

    int enableVoiceTrack(boolean allow);

    int enableVoiceIncentive(boolean allow);

    /**
     * Switches chat for the whole room; enableChat does it for one user.
     */
    int enableRoomChat(boolean allow);

    int enableChat(long userId, boolean allow);

    int setAllMuted(boolean allow);
}
