/*
 * Extends the video model with the calls that keep the video tiles in step with the room: tiles
 * are added and removed per user or per channel, the full-screen tile, polling state and tile
 * order follow the room, and the layout model reads the tile blocks back for broadcasting.
 */
package com.ixrodor.meeting.interfaces.internal;

import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.interfaces.IVideoModel;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VideoPollingState;

/**
 * Internal side of the video model: video tiles follow the room's video state, polling and window
 * state.
 */
public interface IVideoModelInner extends IVideoModel {

    /**
     * Adds a tile for every open channel of the user.
     */
    void addVideo(BaseUser baseUser);

    /**
     * Adds only the one channel given by mediaId.
     */
    void addVideo(long userId, byte mediaId);

    /**
     * Removes every tile of the user; the other overload removes one channel.
     */
    void removeVideo(long userId);

    void removeVideo(long userId, byte mediaId);

    void updateVideoFullState(RoomWndState.DataBlock block);

    void updateVideoPollingState(VideoPollingState state);

    /**
     * Reorders the tiles to match the given blocks.
     */
    void updateVideoPosition(RoomWndState.DataBlock[] arrDataBlock);

    /**
     * The tiles as blocks for the layout model's broadcast.
     */
    RoomWndState.DataBlock[] getVideosDataBlock();

    /**
     * Opens or closes the local camera video only; the result is a boolean.
     */
    boolean openLocalVideoOnly();

    boolean closeLocalVideoOnly();

    /**
     * Moves the tile of the speaking user to the first place.
     */
    void setAudioEnergy(long userId);
}
