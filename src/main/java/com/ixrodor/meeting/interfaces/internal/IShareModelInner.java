/*
 * Extends the share model with the calls that feed it room events: media and screen share state
 * changes of a user, vote start, stop and close, tab switches by others and session state. The
 * layout model reads the active index and share data blocks back out to build the window state it
 * broadcasts.
 */
package com.ixrodor.meeting.interfaces.internal;

import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.SessionState;
import com.ixrodor.meeting.interfaces.IShareModel;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VoteInfo;

/**
 * Internal side of the share model: share and vote events of the room come in here, and the
 * layout model reads the tab state for the window state.
 */
public interface IShareModelInner extends IShareModel {

    /**
     * Media share and screen share each have their own update from a user's state.
     */
    void updateMediaShareState(BaseUser baseUser);

    void updateVncShareState(BaseUser baseUser);

    void updateVncShareAudioState(BaseUser baseUser);

    void onVoteStarted(long userId, VoteInfo voteInfo);

    /**
     * Stops a vote; closing its tab is a separate call.
     */
    void onVoteStopped(long userId, long voteId);

    /**
     * Closes every vote tab of the user.
     */
    void onVoteClosed(long userId);

    /**
     * Closes just the one vote tab named by voteId.
     */
    void onVoteClosed(long userId, long voteId);

    /**
     * Applies a tab switch made elsewhere.
     */
    void onShareTabSwitched(long id);

    void onSessionStateChanged(SessionState state);

    /**
     * Index of the active tab, or -1.
     */
    int getActiveIndex();

    /**
     * The id of the first tab of this type.
     */
    long getFirstShareIdByType(RoomWndState.DataType dataType);

    /**
     * The tab state in the form the layout model broadcasts.
     */
    RoomWndState.DataBlock[] getShareDataBlock();
}
