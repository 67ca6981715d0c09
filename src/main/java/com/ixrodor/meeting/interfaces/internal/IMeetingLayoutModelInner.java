/*
 * Extends the layout model with the calls the meeting uses: the room's window state comes in, the
 * share and video models broadcast their parts of the local window state, and a user who joins
 * late can be sent the layout directly.
 */
package com.ixrodor.meeting.interfaces.internal;

import com.ixrodor.meeting.entities.MeetingInfo;
import com.ixrodor.meeting.interfaces.ILayoutModel;
import com.drabefen.nativeapi.adaptor.RoomWndState;

/**
 * Internal side of the layout model: the room's window state comes in through updateLayoutType,
 * and the video and share models push their parts of the local window state.
 */
public interface IMeetingLayoutModelInner extends ILayoutModel {

    /**
     * needUpdateShareData decides whether the share part of the window state is applied too.
     */
    void updateLayoutType(RoomWndState wndState, boolean needUpdateShareData);

    /**
     * Broadcasts the share tabs; index is sent with the blocks.
     */
    void broadcastShareTab(RoomWndState.DataBlock[] dataBlocks, long index);

    void broadcastSingleFullState(RoomWndState.DataBlock fullDataBlock);

    /**
     * Broadcasts the order of the split video blocks.
     */
    void broadcastVideoOrder(RoomWndState.DataBlock[] splitDataBlockList);

    /**
     * The live meeting info; writes to it are not notified.
     */
    MeetingInfo getWritableMeetingInfo();

    /**
     * Sends the local window state to one user.
     */
    void tellLayoutInfoToUser(long userId);
}
