/*
 * Each constant carries the byte used in a channel's state field, 1 for waiting and 2 for done;
 * getStateType returns it for comparison.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * States of a video channel (VideoChannel.state): waiting to broadcast, broadcasting.
 */
public enum State {
    State_Waiting((byte) 1),
    State_Done((byte) 2);

    private final byte stateType;

    State(byte stateType) {
        this.stateType = stateType;
    }

    public byte getStateType() {
        return stateType;
    }
}
