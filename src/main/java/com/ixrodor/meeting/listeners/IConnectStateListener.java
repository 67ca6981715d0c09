/*
 * Receives the media session's state along with its session id.
 */
package com.ixrodor.meeting.listeners;

import com.ixrodor.meeting.entities.SessionState;

/**
 * Connection state of the meeting's media session (reconnecting, reconnected, closed).
 */
public interface IConnectStateListener {

    void onSessionStateChanged(SessionState state, long sessionId);
}
