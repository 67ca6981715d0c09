/*
 * Session connection states, each tied to an integer code from 1 to 3.
 */
package com.ixrodor.meeting.entities;

public enum SessionState {

    RECONNECTING(1),        //重连中
    RECONNECTED(2),         //重连成功
    CLOSED(3);

    private int value;

    SessionState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Linear search over values(). Unknown codes such as 0 or 4 return null, which callers must
     * handle.
     */
    public static SessionState setValue(int value) {
        for (com.ixrodor.meeting.entities.SessionState state : com.ixrodor.meeting.entities.SessionState.values()) {
            if (value == state.getValue()) {
                return state;
            }
        }

        return null;
    }
}
