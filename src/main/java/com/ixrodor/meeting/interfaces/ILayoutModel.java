/*
 * Declares the meeting layout: the local layout type with its split style, a broadcast of the
 * current window state to every attendee, and the meeting info as a snapshot. Listeners receive
 * onLayoutChanged with such a snapshot when the layout changes.
 */
package com.ixrodor.meeting.interfaces;

import com.ixrodor.meeting.entities.LayoutType;
import com.ixrodor.meeting.entities.MeetingInfo;
import com.ixrodor.meeting.listeners.LayoutModelListener;
import com.drabefen.nativeapi.adaptor.RoomWndState;

/**
 * Meeting layout: the local layout and split style, and its broadcast to the room when the local
 * user is the broadcaster.
 */
public interface ILayoutModel {

    /**
     * Type and split style are set together in one call.
     */
    void setMeetingLayoutType(LayoutType layoutType, RoomWndState.SplitStyle splitStyle);

    /**
     * 将当前窗口布局状态广播给所有与会者
     */
    void broadcastLayout();

    /**
     * A read-only snapshot of the meeting info; changes to it are not applied.
     */
    MeetingInfo getMeetingInfo();

    /**
     * Leaves the full-screen state; the boolean reports the outcome.
     */
    boolean cancelFullScreen();

    void addListener(LayoutModelListener layoutModelListener);

    void removeListener(LayoutModelListener layoutModelListener);
}
