/*
 * Receives layout changes from the layout model.
 */
package com.ixrodor.meeting.listeners;

import com.ixrodor.meeting.entities.MeetingInfo;

/**
 * Layout changes, delivered on the UI thread with a read-only snapshot of the meeting info.
 */
public interface LayoutModelListener {

    void onLayoutChanged(MeetingInfo meetingInfo);
}
